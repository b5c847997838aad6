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

import javax.script.ScriptEngine;

/**
 * Tabular data structure of columns and rows of TelbetixObject values, keyed by column code.
 */
public interface TelbetixTable extends TelbetixDataStructure {

    /**
     * Column code under which each row stores its own id, read by Row.getRowId().
     */
    public final static String ROW_KEY_NAME = "RowId";

    public final static String ID_KEY_NAME = "ID";

    public final static String ROW_OBJECT_FILL_VALUE = "K01";

    public Row addEmptyRow();

    public Row addNewRow(Map<Column, String> columnValues);

    public void addRow(Map<String, TelbetixObject> row);

    public void addRow(Row row);

    /**
     * Returns the value of the average expression of a column.
     * 
     * @param column
     *            column on which apply aggregation
     * @return TelbetixObject
     */
    public TelbetixObject avg(Column column);

    /**
     * Returns the value of the count expression of a column.
     * 
     * @param column
     *            column on which apply aggregation
     * @return TelbetixObject
     */
    public TelbetixObject count(Column column);

    /**
     * Returns the value of the sum expression of a column.
     * 
     * @param column
     *            column on which apply aggregation
     * @return TelbetixObject
     */
    public TelbetixObject sum(Column column);

    public Column getColumn(int pos);

    public Column getColumnByName(String name);

    public int getColumnCount();

    public int getColumnIndex(String coluna);

    public String getColumnName(int column);

    public List<String> getColumnNames();

    public Collection<Column> getColumns();

    public Map<String, Column> getColumnsMap();

    public List<TelbetixObject> getColumnValues(String cod);

    public List<TelbetixObject> getColumnValuesByIndex(Integer index);

    public String getDebugInfo();

    public Column getNextColumn(String name);

    public Column getPrevColumn(String name);

    public Column getPrevGColumn(String name);

    public Column getPrevMColumn(String name);

    public int getRowCount();

    public List<Row> getRows();

    public Row getDataRow(Integer index);

    /**
     * descs lines up with cols by index; true marks a descending column.
     */
    public Comparator<Row> getRowComparator(String[] cols, boolean[] descs);

    public List<Row> getRowsOrderedBy(String... cols);

    public List<Row> getRowsOrderedBy(String[] cols, boolean[] descs);

    public Row getSelection();

    public Service getService();

    public Column getVisibleColumn(int column);

    public String getVisibleColumnName(int pos);

    public List<Column> getVisibleColumns();

    public Row newEmptyRow();

    public void setDebugInfo(final String debugInfo);

    public void setMessages(List<TelbeTixMessage> messages);

    public void setService(Service service);

    /**
     * Sorts with every column ascending.
     */
    public void sortBy(String[] cols);

    public void sortBy(String[] cols, boolean[] descs);

    /**
     * Cells of the visible columns, grouped as a list of lists.
     */
    public List<List<Cell>> getVisibileCells();

    public ScriptEngine scriptEngine();

    public VariableContext getVariableContext();

    public void setVariableContext(VariableContext context);

    public void setGrid(String grid);

    public String getGrid();

    public String getRowObject();

}
