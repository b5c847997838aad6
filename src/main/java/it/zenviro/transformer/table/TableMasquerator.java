/*
 * Masks every row of a table in place: a RowMasquerator built on the connection and bound to the
 * table is applied to each row's map form, and the table's rows are replaced with the results. The
 * same table instance is returned.
 */
package it.zenviro.transformer.table;

import com.telbetix.telbetix.connector.Connection;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Table Masquerator object
 *
 *
 */
public class TableMasquerator implements Function<TelbetixTable, TelbetixTable> {

    private Connection connection;

    public TableMasquerator(Connection connection) {
        this.connection = connection;
    }

    @Override
    public TelbetixTable apply(TelbetixTable t) {
        RowMasquerator rowMasquerator = new RowMasquerator(getConnection());
        rowMasquerator.setTelbetixTable(t);

        List<Map<Column, String>> maskedRows
                = t.getRows().stream().map(Row::toTelbetixObjectMap).map(rowMasquerator).collect(Collectors.toCollection(LinkedList::new));

        // All masked rows were already collected into a separate list, so clearing the table's
        // rows here does not affect them.
        t.getRows().clear();
        maskedRows.forEach((m) -> t.addNewRow(m));

        return t;
    }

    private Connection getConnection() {
        return connection;
    }
}
