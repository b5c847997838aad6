/*
 * Decorates a wrapped table with extra columns taken from other tables: each ExtraColumn names a
 * source column here and a join column and a column to copy in its own data. Rows are copied from
 * the wrapped table into a cached list and enriched by a join on the source value, and the list is
 * rebuilt on every addRow. The column map only gains the extra columns when initColumnsMap runs
 * after setExtraColumns, since at construction the list is still empty.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.util.ExtraColumnsBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ExtendedTable extends TelbetixTableWrapper {

    private static final long serialVersionUID = 1L;

    private List<ExtraColumn> extraColumns = new ArrayList<>();

    /**
     * Cache of enriched rows; null until the first getRows or addRow.
     */
    private LinkedList<Row> rows;

    public static final String DESCRI = "DESCRI";
    public static final String DE_GE = "DE_GE";
    public static final String CODICE = "CODICE";
    public static final String CO_GE = "CO_GE";

    public static final String EXTRA_COLUMN_REGEX = ".*;.*;ATT(.*)";
    public static final String EXTRA_COLUMN_ADD = ";;ATT(Cos\\{0}\\{1});;;";

    public ExtendedTable(TelbetixTable telbetixTable) {
        super(telbetixTable);
        initColumnsMap();
    }

    @Override
    public void addRow(Map<String, TelbetixObject> r) {
        addRow(new Row(r));
    }

    @Override
    public void addRow(Row r) {
        // Rebuilding after every add keeps the cache in step with the wrapped table, but rejoins
        // all rows each time.
        super.addRow(r);
        initRows();
    }

    @Override
    public List<Row> getRows() {
        if (rows == null) {
            initRows();
        }
        return rows;
    }

    public void initColumnsMap() {
        if (!getExtraColumns().isEmpty()) {
            Map<String, Column> columns = new LinkedHashMap<>();
            Map<String, Column> old = super.getColumnsMap();
            // For each extra column the whole map is rebuilt with the new column slotted in, then
            // copied back into the map from the wrapped table, so later extra columns can anchor
            // on earlier ones. Example: A,B with source A and code X gives A,X,B.
            getExtraColumns().stream().forEach(extColumn -> {
                Column columnToAdd = extColumn.getData().getColumnByName(extColumn.getColumnToAdd());
                String columnCode = extColumn.getCalculatedColumnCode();
                // This renames the Column object belonging to the extra data table itself.
                columnToAdd.setCode(columnCode);
                columns.clear();
                putColumnAfter(old, columns, extColumn.getSourceColumn(), columnCode, columnToAdd);
                old.clear();
                old.putAll(columns);
            });
        }
    }

    @Override
    public List<TelbetixObject> getColumnValues(String code) {
        List<TelbetixObject> columnValues = new ArrayList<>();
        for (Row r : getRows()) {
            columnValues.add(r.get(code));
        }
        return columnValues;
    }

    @Override
    public Column getColumnByName(String name) {
        return getColumnsMap().get(name);
    }

    private void initRows() {
        rows = new LinkedList<>();
        rows.addAll(super.getRows());
        rows.stream().forEach(row -> {
            extraColumns.forEach(extCol -> {
                TelbetixObject mergeObj = row.get(extCol.getSourceColumn());
                // Only the first extra row whose join value equals the source value is used;
                // without a match the row gets no cell for that code.
                Optional<Row> rowToAdd = extCol.getData().getRows().stream().filter(
                        extRow -> {
                            TelbetixObject joinValue = extRow.get(ExtraColumnsBuilder.getJoinColumn(extCol).getCode());
                            return joinValue != null && joinValue.equals(mergeObj);
                        })
                        .findFirst();
                rowToAdd.ifPresent(p -> row.put(extCol.getCalculatedColumnCode(), rowToAdd.get().get(extCol.getColumnToAdd())));
                TelbetixTableUtils.resolveRow(getColumns(), row, true);
            });
        });
    }

    /**
     * When previousColumnName is absent and assertions are off, col is not inserted at all.
     */
    private void putColumnAfter(Map<String, Column> old, Map<String, Column> columns, String previousColumnName, String columnName, Column col) {
        assert (old != null);
        assert (!old.containsKey(columnName));
        assert (old.containsKey(previousColumnName));

        for (Map.Entry<String, Column> entry : old.entrySet()) {
            columns.put(entry.getKey(), entry.getValue());
            if (entry.getKey().equals(previousColumnName)) {
                columns.put(columnName, col);
            }
        }

    }

    public List<ExtraColumn> getExtraColumns() {
        return extraColumns;
    }

    public void setExtraColumns(List<ExtraColumn> extraColumns) {
        this.extraColumns = extraColumns;
    }

    @Override
    public void sortBy(String... cols) {
        sortBy(cols, null);
    }

    @Override
    public void sortBy(String[] cols, boolean[] descs) {
        // A null descs becomes an all-false array, so every column sorts ascending; the sort
        // reorders only the cached list, and the next addRow restores the wrapped table's order.
        boolean[] orderBy = null == descs ? new boolean[cols.length] : descs;
        Collections.sort(getRows(), super.getRowComparator(cols, orderBy));
    }
}
