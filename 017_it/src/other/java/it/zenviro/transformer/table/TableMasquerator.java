/*
 * Masks every row of a table in place: one RowMasquerator bound to the table turns each row into
 * masked cells, all masked rows are collected before the table's rows are cleared and refilled,
 * and the same table instance is returned.
 */
package it.zenviro.transformer.table;

import com.telbetix.telbetix.connector.Connection;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TableMasquerator implements Function<TelbetixTable,TelbetixTable>{
    private Connection connection;

    public TableMasquerator(Connection connection) {
        this.connection = connection;
    }

    @Override
    public TelbetixTable apply(TelbetixTable t) {
        RowMasquerator rowMasquerator = new RowMasquerator(getConnection());
        rowMasquerator.setTelbetixTable(t);
        List<Map<Column,String>> maskedRows = t.getRows().stream().map(rowMasquerator).collect(Collectors.toCollection(LinkedList::new));
        t.getRows().clear();
        maskedRows.stream().forEach(m->t.addNewRow(m) );
        return t;
    }

    private Connection getConnection() {
        return connection;
    }
}
