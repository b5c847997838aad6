package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.util.ExtraColumnsBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Decorates a TelbetixTable with extra columns whose values are joined in from each extra column's
 * own data table.
 */
public class ExtendedTable extends TelbetixTableWrapper {

	private static final long serialVersionUID = 1L;
	private List<ExtraColumn> extraColumns = new ArrayList<>();
	private LinkedList<Map<String, TelbetixObject>> rows;

	public static final String DESCRI = "DESCRI";
	public static final String DE_GE = "DE_GE";
	public static final String CODICE = "CODICE";
	public static final String CO_GE = "CO_GE";
	// $OF_PM\DE_GE;RBS;ATT(DESCRI)
	public static final String EXTRA_COLUMN_REGEX = ".*;.*;ATT(.*)";

	public ExtendedTable(TelbetixTable telbetixTable) {
		super(telbetixTable);
	}

	@Override
	public void addRow(Map<String, TelbetixObject> r) {
		super.addRow(r);
		// The merged row cache is rebuilt after every added row, so adding n rows rebuilds it n
		// times.
		initRows();
	}

	@Override
	public List<Map<String, TelbetixObject>> getRows() {
		if (rows == null) {
			initRows();
		}
		return rows;
	}

	/**
	 * For each extra column, inserts the column taken from its data table
	 * right after its source column, renamed with the calculated column code.
	 */
    @Override
    public Map<String, Column> getColumnsMap() {
        // Each extra column is inserted into the result of the previous insertion, so their order
        // decides the final column order. The column object comes from the extra column's data
        // table and has its code changed in place, which also affects that table.
        if (!getExtraColumns().isEmpty()) {
            Map<String, Column> columns = new LinkedHashMap<>();
            Map<String, Column> oldColumns = super.getColumnsMap();
            getExtraColumns().stream().forEach(extColumn -> {
                Column columnToAdd = extColumn.getData().getColumnByName(extColumn.getColumnToAdd());
                String columnCode = extColumn.getCalculatedColumnCode();
                columnToAdd.setCode(columnCode);
                columns.clear();
                putColumnAfter(oldColumns, columns, extColumn.getSourceColumn(), columnCode, columnToAdd);
                // oldColumns is the map returned by the parent. It is refilled so the next extra
                // column is placed relative to the columns already inserted.
                oldColumns.clear();
                oldColumns.putAll(columns);

            });
            return columns;
        }
        return super.getColumnsMap();
    }

	@Override
	public List<TelbetixObject> getColumnValues(String code) {
		List<TelbetixObject> columnValues = new ArrayList<>();
		for (Map<String, TelbetixObject> row : getRows()) {
			columnValues.add(row.get(code));
		}
		return columnValues;
	}

	@Override
	public Column getColumnByName(String name) {
		return getColumnsMap().get(name);
	}

	/**
	 * The row maps are the parent's own maps, so the joined values are written into them as well.
	 * For each extra column, only the first data row whose join-column value equals the source
	 * value is used. A data row whose join column is missing is skipped.
	 */
	private void initRows() {
		this.rows = new LinkedList<Map<String, TelbetixObject>>();
		rows.addAll(super.getRows());
		rows.stream().forEach(row -> extraColumns.stream().forEach(extCol -> {
			TelbetixObject mergeObj = row.get(extCol.getSourceColumn());
			Optional<Map<String, TelbetixObject>> rowToAdd = extCol.getData().getRows().stream()
					.filter(extRow -> {
						TelbetixObject joinValue = extRow.get(ExtraColumnsBuilder.getJoinColumn(extCol).getCode());
						return joinValue != null && joinValue.equals(mergeObj);
					})
					.findFirst();
			rowToAdd.ifPresent(p -> {
				TelbetixObject object = row.put(extCol.getCalculatedColumnCode(),
						rowToAdd.get().get(extCol.getColumnToAdd()));
			});
		}));
	}

	/**
	 * Copies the old columns into columns, putting the new column after the
	 * one named previousColumnName.
	 *
	 * @param previousColumnName
	 * @param columnName
	 * @param col
	 */
    private void putColumnAfter(Map<String, Column> old, Map<String, Column> columns, String previousColumnName,
            String columnName, Column col) {
        // The asserts run only when assertions are enabled. If previousColumnName is absent, the
        // new column is silently dropped.
        assert old != null;
        assert !old.containsKey(columnName);
        assert old.containsKey(previousColumnName);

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

}
