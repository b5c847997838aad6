/*
 * Declares a table of columns and rows: column lookup by index or name, visible columns, rows and
 * their ordering, aggregates over a column, number separators, and the service, script and
 * variable context tied to the table. Its default methods work only through getColumns, getRows
 * and getVisibleColumns, so each implementation inherits the key-column, focused-cell and
 * visible-cell lookups.
 */
package it.zenviro.transformer.table;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.Service;
import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.script.ScriptEngine;

/**
 * Tabella di dati composta da colonne e righe
 */
public interface TelbetixTable extends TelbetixDataStructure {

	String ROW_KEY_NAME = "RowId";
	String ID_KEY_NAME = "ID";
	/**
	 * Fill value that marks a key column; Column.isKey and Column.setIsKey compare and write it.
	 */
	String ROW_OBJECT_FILL_VALUE = "K01";

	Row addEmptyRow();

	Row addNewRow(Map<Column, String> values);

	void addRow(Map<String, TelbetixObject> values);

	void addRow(Row row);

	TelbetixObject avg(Column column);

	TelbetixObject count(Column column);

	TelbetixObject sum(Column column);

	Column getColumn(int columnIndex);

	Column getColumnByName(String name);

	int getColumnCount();

	int getColumnIndex(String columnName);

	String getColumnName(int index);

	List<String> getColumnNames();

	Collection<Column> getColumns();

	Map<String, Column> getColumnsMap();

	List<TelbetixObject> getColumnValues(String columnName);

	List<TelbetixObject> getColumnValuesByIndex(Integer columnIndex);

	@Override
	String getDebugInfo();

	String getDecimalSeparator();

	String getThousandSeparator();

	Column getNextColumn(String columnName);

	Column getPrevColumn(String columnName);

	Column getPrevGColumn(String columnName);

	Column getPrevMColumn(String columnName);

	int getRowCount();

	List<Row> getRows();

	Row getDataRow(Integer rowIndex);

	Comparator<Row> getRowComparator(String[] columnNames, boolean[] descending);

	List<Row> getRowsOrderedBy(String... columns);

	List<Row> getRowsOrderedBy(String[] columns, boolean[] descending);

	Row getSelection();

	Service getService();

	Column getVisibleColumn(int columnIndex);

	String getVisibleColumnName(int columnIndex);

	List<Column> getVisibleColumns();

	Row newEmptyRow();

	@Override
	void setDebugInfo(String debugInfo);

	void setDecimalSeparator(String decimalSeparator);

	void setThousandSeparator(String thousandSeparator);

	void setMessages(List<TelbeTixMessage> messages);

	void setService(Service service);

	void sortBy(String... columns);

	void sortBy(String[] columns, boolean[] descending);

	ScriptEngine scriptEngine();

	VariableContext getVariableContext();

	void setVariableContext(VariableContext variableContext);

	void setGrid(String grid);

	String getGrid();
	
	String getRowObject();
	
	List<ExtraColumn> getExtraColumns();
	
	/**
	 * Returns the first key column in getColumns order, or null when none exists.
	 */
	default Column getKeyColumn() {
		return this.getColumns().stream()
				.filter(c -> c.isKey())
				.findFirst()
				.orElse(null);
	}
	
	/**
	 * Returns {row id, column code} of the first row reporting a focused cell column, or null when
	 * no row does. The filter writes the column into the array as it matches, since a lambda
	 * cannot assign a local; findFirst stops the sequential stream at the first match, so the
	 * stored column belongs to the returned row.
	 */
	default String[] getFocusedCell() {
		
		String[] focused = new String[] {null, null};
		
		Row row = this.getRows().stream()
				.filter(r -> {
					String c = r.getFocusedCellColumn();
					if (c != null) {
						focused[1] = c;
						return true;
					}
					return false;
				})
				.findFirst()
				.orElse(null);
		
		if (row != null) {
			focused[0] = row.getRowId();
		} else {
			return null;
		}
		
		return focused;
	}

	/**
	 * The cells of each row, in row order, taken from the visible columns in their order (null
	 * where a row has no cell for a column).
	 */
	default List<List<Cell>> getVisibileCells() {
		// Read once so every row is mapped against the same column list.
		List<Column> visible = getVisibleColumns();
		return getRows().stream()
				.map(r -> visible.stream().map(c -> r.get(c.getCode())).collect(Collectors.toList()))
				.collect(Collectors.toList());
	}
}
