/*
 * Presents another table through the same table interface by passing every call on to the table
 * currently held in one field. Each interface method reads that field through getWrapped() at call
 * time, so replacing the target with setWrapped() redirects all later calls at once. The wrapper
 * keeps no copy of setup, rows, messages or settings, and its setters write straight into the
 * target. A target must be set before any interface method runs, or the call fails with a
 * NullPointerException. The constructor accepts any table, including another wrapper, so wrappers
 * can be stacked and each call then passes down the whole chain.
 */
package it.zenviro.transformer.table;

import com.telbetix.debug.DebugInfoType;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.service.GatewayFunRequest;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.Service;
import it.zenviro.transformer.rfunction.RFunction;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;

/**
 * Decorator over another TelbetixTable. Every interface method forwards to the current wrapped table
 * and adds no state or behaviour of its own. A subclass overrides single methods to change one
 * aspect and inherits the rest unchanged.
 */
public class TelbetixTableWrapper implements TelbetixTable{
	/**
	 * Fixed version identifier that Java serialization uses when an instance of this class is
	 * serialized.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Only state of the wrapper; not final because setWrapped() may replace the target after
	 * construction.
	 */
	private TelbetixTable wrapped;
	
	/**
	 * Stores the given reference as it is, with no null check and no copy, so the wrapper and any
	 * other holder of that table share one object.
	 */
	public TelbetixTableWrapper(TelbetixTable telbetixTable) {
		this.wrapped = telbetixTable;
	}

	@Override
	public Setup getSetup() {
		return getWrapped().getSetup();
	}

	@Override
	public Column getColumn(int chiave) {
		return getWrapped().getColumn(chiave);
	}

	/**
	 * Returns whatever list the target returns; nothing is copied here, so changes made through
	 * either reference affect the same list if the target returns its own.
	 */
	@Override
	public List<Row> getRows() {
		return getWrapped().getRows();
	}

	/**
	 * The varargs array is passed on unchanged, so the ordering rules are entirely those of the
	 * target.
	 */
	@Override
	public List<Row> getRowsOrderedBy(String... columnCodes) {
		return getWrapped().getRowsOrderedBy(columnCodes);
	}	

	@Override
	public List<Row> getRowsOrderedBy(String[] columnCodes, boolean[] isDescendent) {
		return getWrapped().getRowsOrderedBy(columnCodes,isDescendent);
	}	

	@Override
	public Column getColumnByName(String codiceColonna) {
		return getWrapped().getColumnByName(codiceColonna);
	}

	@Override
	public int getColumnCount() {
		return getWrapped().getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return getWrapped().getColumnName(column);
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
	public List<TelbetixObject> getColumnValues(String colonna) {
		return getWrapped().getColumnValues(colonna);
	}

	@Override
	public List<Column> getVisibleColumns() {
		return getWrapped().getVisibleColumns();
	}

	/**
	 * The boxed Integer is handed on as it is, so what happens for a null index is decided by the
	 * target.
	 */
	@Override
	public Row getDataRow(Integer selectedRow) {
		return getWrapped().getDataRow(selectedRow);
	}

	@Override
	public int getRowCount() {
		return getWrapped().getRowCount();
	}

	@Override
	public int getColumnIndex(String column) {
		return getWrapped().getColumnIndex(column);
	}

	@Override
	public Column getNextColumn(String col) {
		return getWrapped().getNextColumn(col);
	}

	@Override
	public Column getPrevColumn(String col) {
		return getWrapped().getPrevColumn(col);
	}

	@Override
	public Column getPrevGColumn(String col) {
		return getWrapped().getPrevGColumn(col);
	}

	@Override
	public Column getPrevMColumn(String col) {
		return getWrapped().getPrevMColumn(col);
	}

	@Override
	public Service getService() {
		return getWrapped().getService();
	}

	@Override
	public Row getSelection() {
		return getWrapped().getSelection();
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return getWrapped().getMessages();
	}

	/**
	 * Writes into the target, so a later getMessages() through the wrapper or directly on the
	 * target returns this same list.
	 */
	@Override
	public void setMessages(List<TelbeTixMessage> messages) {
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
	 * Every forwarding method reads the target through this getter rather than the field, so a
	 * subclass that overrides it changes where all calls go.
	 */
	public TelbetixTable getWrapped() {
		return wrapped;
	}

	/**
	 * Later calls go to the new table; setup, messages, variables and other values set earlier
	 * stay in the old table and are not carried over.
	 */
	public void setWrapped(TelbetixTable wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public void setSetup(Setup setup) {
		getWrapped().setSetup(setup);		
	}

	/**
	 * The aggregate is computed entirely by the target; the wrapper neither caches nor adjusts the
	 * result.
	 */
	@Override
	public TelbetixObject sum(Column colonna) {
		return getWrapped().sum(colonna);
	}

	@Override
	public TelbetixObject avg(Column colonna) {
		return getWrapped().avg(colonna);
	}

	@Override
	public TelbetixObject count(Column colonna) {
		return getWrapped().count(colonna);
	}

	@Override
	public TelbetixVariables getVariables() {
		return getWrapped().getVariables();
	}
	

	@Override
	public void setVariables(TelbetixVariables variables) {		
			getWrapped().setVariables(variables);
	}

	@Override
	public List<TelbetixObject> getColumnValuesByIndex(Integer colIndex) {	
		return getWrapped().getColumnValuesByIndex(colIndex);
	}

	@Override
	public UIPopup getUIPopup() {		
		return getWrapped().getUIPopup();
	}

	@Override
	public void setUIPopup(UIPopup uIPopup) {
		getWrapped().setUIPopup(uIPopup);		
		
	}

	@Override
	public void setFun(FUN fun) {	
		getWrapped().setFun(fun);
	}

	@Override
	public FUN getFun() {
		return getWrapped().getFun();
	}

	@Override
	public void setService(Service s) {
		getWrapped().setService(s);
	}

	/**
	 * Rows added here land in the target, so getRowCount() and getRows() reflect them through both
	 * references.
	 */
	@Override
	public void addRow(Map<String, TelbetixObject> r) {
		getWrapped().addRow(r);
	}

	@Override
	public void addRow(Row r){
		getWrapped().addRow(r);
	}

	@Override
	public Row addNewRow(Map<Column, String> newRowMap) {
		return getWrapped().addNewRow(newRowMap);
	}
	
	@Override
	public Row addEmptyRow() {
		return getWrapped().addEmptyRow();
	}
	
	@Override
	public Row newEmptyRow() {
		return getWrapped().newEmptyRow();
	}

	@Override
	public Comparator<Row> getRowComparator(String[] columnsForComparison, boolean[] isDescendent) {
		return getWrapped().getRowComparator(columnsForComparison, isDescendent);
	}

	/**
	 * Sorting acts on the target's rows, so the new order is visible to every holder of that
	 * table, not only to users of this wrapper.
	 */
	@Override
	public void sortBy(String... columnsForComparison){	
		getWrapped().sortBy(columnsForComparison);
	}
	
	@Override
	public void sortBy(String[] columnsForComparison, boolean[] isDescendent){
		getWrapped().sortBy(columnsForComparison, isDescendent);
	}	


	@Override
	public String getVisibleColumnName(int visibileColIndex) {	
		return getWrapped().getVisibleColumnName(visibileColIndex);
	}
		

	@Override
	public Column getVisibleColumn(int visibileColIndex) {	
		return getWrapped().getVisibleColumn(visibileColIndex);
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

	/**
	 * Returns the target's engine, so scripts run through the wrapper share its state with scripts
	 * run on the target.
	 */
	@Override
	public ScriptEngine scriptEngine() {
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
		return getWrapped().getRowObject();
	}

	@Override
	public DebugInfoType getDebugInfoType() {
		return getWrapped().getDebugInfoType();
	}

	@Override
	public void setDebugInfoType(DebugInfoType debugInfoType) {
		getWrapped().setDebugInfoType(debugInfoType);
	}

	/**
	 * Passes on the boxed value unchanged, including null if the target returns null; a caller
	 * that unboxes it would then throw.
	 */
	@Override
	public Boolean isCacheEnabled() {
		return getWrapped().isCacheEnabled();
	}

	@Override
	public void setCacheEnabled(Boolean cacheEnabled) {
		getWrapped().setCacheEnabled(cacheEnabled);
	}

	@Override
	public GatewayFunRequest getGatewayFunRequest() {
		return getWrapped().getGatewayFunRequest();
	}

	@Override
	public void setGatewayFunRequest(GatewayFunRequest gatewayFunRequest) {
		getWrapped().setGatewayFunRequest(gatewayFunRequest);
	}

	@Override
	public RFunction getRFunction() {
		return getWrapped().getRFunction();
	}

	@Override
	public void setRFunction(RFunction rFunction) {
		getWrapped().setRFunction(rFunction);
	}

	@Override
	public List<ExtraColumn> getExtraColumns() {
		return getWrapped().getExtraColumns();
	}

	@Override
	public String getDecimalSeparator() {
		return getWrapped().getDecimalSeparator();
	}

	/**
	 * The separator is stored by the target, so number formatting done there uses it whether
	 * called through the wrapper or not.
	 */
	@Override
	public void setDecimalSeparator(String decimalSeparator) {
		getWrapped().setDecimalSeparator(decimalSeparator);
	}

	@Override
	public String getThousandSeparator() {
		return getWrapped().getThousandSeparator();
	}

	@Override
	public void setThousandSeparator(String thousandSeparator) {
		getWrapped().setThousandSeparator(thousandSeparator);
	}
	
	
}
