/*
 * Forwards every TelbetixTable method to one held table, fetched through getWrapped on each call,
 * and keeps no state of its own besides that reference. Replacing the reference with setWrapped,
 * or overriding getWrapped, redirects all later calls at once. Results are returned as the wrapped
 * table gives them, so reads and writes through the wrapper act on that table's data.
 */
package it.zenviro.transformer.table;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.Service;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;

/**
 * Delegates every TelbetixTable call to the wrapped table; subclasses can override single methods and
 * leave the rest unchanged.
 */
public class TelbetixTableWrapper implements TelbetixTable {

	/**
	 * Fixed version id used by Java serialization for this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only state; a null value makes each forwarded call fail with NullPointerException.
	 */
	private TelbetixTable wrapped;

	/**
	 * Stores the table as given, without checks; it can be replaced later with setWrapped.
	 */
	public TelbetixTableWrapper(TelbetixTable telbetixTable) {
		this.wrapped = telbetixTable;
	}

	
	@Override
	public Setup getSetup() {
		return getWrapped().getSetup();
	}

	@Override
	public Column getColumn(int index) {
		return getWrapped().getColumn(index);
	}

	@Override
	public List<Map<String, TelbetixObject>> getRows() {
		// Returns whatever list the wrapped table returns; the wrapper makes no copy.
		return getWrapped().getRows();
	}

	@Override
	public List<Map<String, TelbetixObject>> getRowsOrderedBy(String... cols) {
		return getWrapped().getRowsOrderedBy(cols);
	}

	@Override
	public List<Map<String, TelbetixObject>> getRowsOrderedBy(String[] cols,
			boolean[] descs) {
		// Ordering, including how cols and descs are paired, is decided by the wrapped table.
		return getWrapped().getRowsOrderedBy(cols, descs);
	}

	@Override
	public Column getColumnByName(String name) {
		return getWrapped().getColumnByName(name);
	}

	@Override
	public int getColumnCount() {
		return getWrapped().getColumnCount();
	}

	@Override
	public String getColumnName(int columnIndex) {
		return getWrapped().getColumnName(columnIndex);
	}

	@Override
	public List<String> getColumnNames() {
		return getWrapped().getColumnNames();
	}

	@Override
	public Collection<Column> getColumns() {
		return getWrapped().getColumns();
	}

	@Override
	public Map<String, Column> getColumnsMap() {
		return getWrapped().getColumnsMap();
	}

	@Override
	public List<TelbetixObject> getColumnValues(String code) {
		return getWrapped().getColumnValues(code);
	}

	@Override
	public List<Column> getVisibleColumns() {
		return getWrapped().getVisibleColumns();
	}

	@Override
	public Map<String, TelbetixObject> getDataRow(Integer iRow) {
		return getWrapped().getDataRow(iRow);
	}

	@Override
	public int getRowCount() {
		return getWrapped().getRowCount();
	}

	@Override
	public int getColumnIndex(String columnName) {
		return getWrapped().getColumnIndex(columnName);
	}

	@Override
	public Column getNextColumn(String columnName) {
		return getWrapped().getNextColumn(columnName);
	}

	@Override
	public Column getPrevColumn(String columnName) {
		return getWrapped().getPrevColumn(columnName);
	}

	@Override
	public Column getPrevGColumn(String columnName) {
		return getWrapped().getPrevGColumn(columnName);
	}

	@Override
	public Column getPrevMColumn(String columnName) {
		return getWrapped().getPrevMColumn(columnName);
	}

	@Override
	public Service getService() {
		return getWrapped().getService();
	}

	@Override
	public Map<String, TelbetixObject> getSelection() {
		return getWrapped().getSelection();
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return getWrapped().getMessages();
	}

	@Override
	public void setMessages(List<TelbeTixMessage> messages) {
		// Setters change the wrapped table, so the new values are seen by anything else that holds
		// that table.
		getWrapped().setMessages(messages);
	}

	@Override
	public String getDebugInfo() {
		return getWrapped().getDebugInfo();
	}

	@Override
	public void setDebugInfo(String debugInfo) {
		getWrapped().setDebugInfo(debugInfo);
	}

	/**
	 * Every forwarding method calls this getter rather than reading the field, so a subclass
	 * overriding it changes the target of all calls.
	 */
	public TelbetixTable getWrapped() {
		return wrapped;
	}

	/**
	 * Takes effect for calls made afterwards; each forwarding method fetches the target once, so a
	 * call already running keeps the table it fetched.
	 */
	public void setWrapped(TelbetixTable wrapped) {
		this.wrapped = wrapped;
	}


	@Override
	public void setSetup(Setup setup) {
		getWrapped().setSetup(setup);
	}


	@Override
	public TelbetixObject sum(Column column) {
		// Aggregates are computed by the wrapped table; the wrapper does no arithmetic.
		return getWrapped().sum(column);
	}


	@Override
	public TelbetixObject avg(Column column) {
		return getWrapped().avg(column);
	}


	@Override
	public TelbetixObject count(Column column) {
		return getWrapped().count(column);
	}


	@Override
	public TelbetixVariables getVariables() {
		return getWrapped().getVariables();
	}


	@Override
	public void setVariables(TelbetixVariables s) {
		getWrapped().setVariables(s);		
	}


	@Override
	public List<TelbetixObject> getColumnValuesByIndex(Integer columnIndex) {
		return getWrapped().getColumnValuesByIndex(columnIndex);
	}


	@Override
	public UIPopup getUIPopup() {
		return getWrapped().getUIPopup();
	}


	@Override
	public void setUIPopup(UIPopup p) {
		getWrapped().setUIPopup(p);
	}


	@Override
	public void setFun(String f) {
		getWrapped().setFun(f);		
	}


	@Override
	public String getFun() {
		return getWrapped().getFun();
	}


	@Override
	public void setService(Service service) {
		getWrapped().setService(service);
	}


	@Override
	public void addRow(Map<String, TelbetixObject> r) {
		// Rows land in the wrapped table; the wrapper keeps no row list.
		getWrapped().addRow(r);		
	}


	@Override
	public Map<String, TelbetixObject> addNewRow(Map<Column, String> map) {
		return getWrapped().addNewRow(map);
	}


	@Override
	public Map<String, TelbetixObject> addEmptyRow() {
		return getWrapped().addEmptyRow();
	}


	@Override
	public Map<String, TelbetixObject> newEmptyRow() {
		return getWrapped().newEmptyRow();
	}


	@Override
	public Comparator<Map<String, TelbetixObject>> getRowComparator(
			String[] colsForComparison, boolean[] descs) {
		return getWrapped().getRowComparator(colsForComparison, descs);
	}


	@Override
	public void sortBy(String[] cols) {
		// Sorting is done by the wrapped table, in whatever way it implements it.
		getWrapped().sortBy(cols);		
	}


	@Override
	public void sortBy(String[] cols, boolean[] descs) {
		getWrapped().sortBy(cols, descs);
	}


	@Override
	public String getVisibleColumnName(int visibleColumnIndex) {
		return getWrapped().getVisibleColumnName(visibleColumnIndex);
	}


	@Override
	public Column getVisibleColumn(int visibleColumnIndex) {
		return getWrapped().getVisibleColumn(visibleColumnIndex);
	}


	@Override
	public List<List<Cell>> getVisibileCells() {
		return getWrapped().getVisibileCells();
	}


	@Override
	public void setActions(List<Action> actions) {
		getWrapped().setActions(actions);		
	}


	@Override
	public List<Action> getActions() {
		return getWrapped().getActions();
	}


	@Override
	public ScriptEngine scriptEngine() {
		// Returns the wrapped table's engine; no engine is created per wrapper.
		return getWrapped().scriptEngine();
	}

	
	@Override
	public VariableContext getVariableContext() {
		return getWrapped().getVariableContext();
	}

	
	@Override
	public void setVariableContext(VariableContext variableContext) {
		getWrapped().setVariableContext(variableContext);		
	}


	@Override
	public String getGrid() {
		return getWrapped().getGrid();
	}


	@Override
	public void setGrid(String grid) {
		getWrapped().setGrid(grid);		
	}


	@Override
	public String getRowObject() {
		// Like every method here it adds no behaviour, so a subclass overrides only the calls it
		// changes.
		return getWrapped().getRowObject();
	}

}
