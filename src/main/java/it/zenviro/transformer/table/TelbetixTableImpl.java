/*
 * Holds a table of rows and ordered columns, and supports adding, looking up, sorting and
 * aggregating them. Rows sit in a LinkedList in insertion order, and columns sit in a
 * LinkedHashMap whose iteration order drives every index-based and previous/next column lookup.
 * Each add method numbers the new row with RowId and ID cells built from the current row count.
 * Sorting, both in place and on a copy, goes through the inner RowComparator. The sum method is
 * the base for avg.
 */
package it.zenviro.transformer.table;

import com.telbetix.debug.DebugInfoType;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.BasicTelbetixDataStructure;
import it.zenviro.transformer.Service;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class TelbetixTableImpl extends BasicTelbetixDataStructure implements TelbetixTable {

	/**
	 * Created lazily on the first scriptEngine() call and then reused by later calls on this
	 * table.
	 */
	private ScriptEngine scriptEngine;

	private VariableContext variableContext;

	/* Model implementation */

	private String tSep = ".";
	/**
	 * These separators are only stored and returned. avg and sum take their decimal separator from
	 * the column object, not from these fields.
	 */
	private String dSep = ",";

	@Override
	public String getDecimalSeparator() {
		return dSep;
	}

	@Override
	public String getThousandSeparator() {
		return tSep;
	}

	@Override
	public void setDecimalSeparator(String decimalSeparator) {
		dSep = decimalSeparator;
	}

	@Override
	public void setThousandSeparator(String thousandSeparator) {
		tSep = thousandSeparator;
	}

	/**
	 * Built from the columns on the first getVisibleColumns call and then reused. Columns added or
	 * hidden after that call are not reflected unless setVisibleColumns replaces or clears this
	 * list.
	 */
	private List<Column> visibleColumns;

	private static final long serialVersionUID = 1L;

	/**
	 * Internal class used for row comparison
	 */
	final class RowComparator implements Comparator<Row> {
		/**
		 * Parallel to descs: entry i of descs reverses the order for colsForComparison[i], so
		 * descs must be at least as long as the column array.
		 */
		private String[] colsForComparison;
		private boolean[] descs;

		@Override
		public int compare(Row o1, Row o2) {
			String[] cs = getColsForComparison();
			int test = 0;
			int i = 0;
			// Columns are tried in order, and the first non-zero result decides. For example, with
			// cols {"A","B"} and descs {false,true}, two rows equal on A with texts "x" and "y" on
			// B get a negative text comparison that is negated, so the "y" row sorts first.
			for (String s : cs) {
				boolean compareByCode = true;
				// A row with no cell, or a cell with no object, skips the column. The index is
				// still advanced so that descs stays aligned with the column array.
				if (null == o1.get(s) || null == o2.get(s)) {
					i++;
					continue;
				}
				TelbetixObject obj1 = o1.get(s).getTelbetixObject();
				TelbetixObject obj2 = o2.get(s).getTelbetixObject();
				if (obj1 == null || obj2 == null) {
					i++;
					continue;
				}
				// Text is compared only when both objects have one. Otherwise the objects' own
				// compareTo decides.
				if (null != obj1.getTesto() && null != obj2.getTesto()) {
					compareByCode = false;
				}
				if (compareByCode) {
					test = obj1.compareTo(obj2) * (getDescs()[i++] ? -1 : 1);
				} else {
					test = obj1.getTesto().compareTo(obj2.getTesto()) * (getDescs()[i++] ? -1 : 1);
				}
				if (test != 0) {
					return test;
				}
			}
			// Reached only when no column gave a non-zero result, including when every column was
			// skipped, so tied rows compare as 0.
			return test;
		}

		public String[] getColsForComparison() {
			return colsForComparison;
		}

		boolean[] getDescs() {
			return descs;
		}

		public void setColsForComparison(String[] colsForComparison) {
			this.colsForComparison = colsForComparison;
		}

		void setDescs(boolean[] descs) {
			this.descs = descs;
		}
	}

	/**
	 * getRows hands out this list itself, so callers that add to it or sort it change the table.
	 * Indexed access such as getDataRow walks the linked list.
	 */
	private final LinkedList<Row> rows = new LinkedList<Row>();
	private final Map<String, Column> columnsMap = new LinkedHashMap<>();
	private Service service;
	private String debugInfo;
	private String grid;
	private UIPopup uiPopup;
	private Row selection;
	private List<TelbeTixMessage> messages;
	private Setup setup;
	private TelbetixVariables variables;
	private List<Action> actions;
	private DebugInfoType debugInfoType;
	private Boolean cacheEnabled;

	/**
	 * Creates an empty row and adds it to the table
	 * 
	 * @return new empty row
	 */
	@Override
	public Row addEmptyRow() {
		// RowId is set before the row is added and ID after it, so they differ by one. In an empty
		// table the first row gets RowId NR;;0 and ID NR;;1.
		Row r = newEmptyRow();
		r.putTelbetixObject("RowId", new TelbetixObject("NR;;" + getRowCount()));
		getRows().add(r);

		// TODO: behaviour to test if this field is required or not
		r.putTelbetixObject("ID", new TelbetixObject("NR;;" + getRowCount()));

		return r;
	}

	/**
	 * Creates a new row from a subset of column names of existing row
	 * 
	 * @param map
	 *            : map of values
	 * @return added row
	 */
	@Override
	public Row addNewRow(Map<Column, String> map) {
		// The row is built from the column-to-string map through the table's service before it is
		// numbered, and a listener is attached last.
		Row r = TelbetixTableUtils.transform(map, getService());
		r.putTelbetixObject("RowId", new TelbetixObject("NR;;" + getRowCount()));
		getRows().add(r);

		// TODO: behaviour to test if this field is required or not
		r.putTelbetixObject("ID", new TelbetixObject("NR;;" + getRowCount()));

		TelbetixTableUtils.addListenerIfRequired(getColumns(), r);

		return r;
	}

	/**
	 * Add a row generated by an existing map of TelbeTixObjects
	 * 
	 * @param map
	 *            : input map used as base of created rows
	 */
	@Override
	public void addRow(Map<String, TelbetixObject> map) {
		addRow(new Row(map));
	}

	@Override
	public void addRow(Row r) {
		// The row is resolved against the current columns before a listener is attached and before
		// the RowId/ID numbering described for addEmptyRow.
		TelbetixTableUtils.resolveRow(getColumns(), r);
		TelbetixTableUtils.addListenerIfRequired(getColumns(), r);
		r.putTelbetixObject("RowId", new TelbetixObject("NR;;" + getRowCount()));
		rows.add(r);

		// TODO: behaviour to test if this field is required or not
		r.putTelbetixObject("ID", new TelbetixObject("NR;;" + getRowCount()));
	}

	@Override
	public TelbetixObject avg(Column column) {
		TelbetixObject telbetixObject = null;
		// The division is rounded half-even to the precision of MathContext.DECIMAL128.
		MathContext mc = MathContext.DECIMAL128;
		try {
			// The divisor counts every row, including rows with no cell in this column. For
			// example, values 1, 2 and 4 over three rows give 7/3, rounded to 34 digits. With no
			// rows the divisor is zero, so the division throws and the catch returns NR;;. Any
			// other exception from sum or asNumber ends the same way.
			TelbetixObject total = sum(column);
			BigDecimal avg = total.asNumber().divide( //
					BigDecimal.valueOf(getRowCount()), mc);
			if (!getRows().isEmpty()) {
				// The result takes the class of the sum, i.e. of the first cell found in this column.
				telbetixObject = new TelbetixObject();
				telbetixObject.setTelbetixClass(total.getTelbetixClass());
				telbetixObject.setCodiceFromNumber(avg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			telbetixObject = new TelbetixObject("NR;;");
		}
		if (null != telbetixObject) {
			telbetixObject.setDecimalSeparator(column.getColumnObject().getDecimalSeparator());
		}
		return telbetixObject;
	}

	@Override
	public TelbetixObject count(Column column) {
		// Counts all rows whatever the column holds. With no rows the object keeps its NR;; code
		// with nothing set.
		long count = rows.size();
		TelbetixObject telbetixObject = new TelbetixObject("NR;;");
		if (count != 0) {
			telbetixObject.setCodice(String.valueOf(count));
		}
		return telbetixObject;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Equality rests only on the column map and the rows, matching hashCode. Other state such
		// as the service, messages or selection is ignored.
		TelbetixTable other = (TelbetixTable) obj;
		if (getColumnsMap() == null) {
			if (other.getColumnsMap() != null)
				return false;
		} else if (!getColumnsMap().equals(other.getColumnsMap()))
			return false;
		if (getRows() == null) {
			if (other.getRows() != null)
				return false;
		} else if (!getRows().equals(other.getRows()))
			return false;
		return true;
	}

	@Override
	public Column getColumn(int i) {
		// Walks the columns in map order and returns null for an index out of range. getColumnName
		// dereferences the result, so it needs an index in range.
		int j = 0;
		for (Column c : getColumns()) {
			if (i == j) {
				return c;
			}
			j++;
		}
		return null;
	}

	@Override
	public Column getColumnByName(String name) {
		return getColumnsMap().get(name);
	}

	@Override
	public int getColumnCount() {
		return getColumnsMap().size();
	}

	@Override
	public int getColumnIndex(String columnName) {
		// Matches on each column's code rather than on the map key and returns -1 when nothing
		// matches. columnName must not be null.
		int i = 0;
		int idx = -1;
		for (Iterator<Column> iterator = getColumnsMap().values().iterator(); iterator.hasNext();) {
			Column currentColumn = iterator.next();
			String cnTMP = currentColumn.getCode();
			if (columnName.equals(cnTMP)) {
				idx = i;
				break;
			}
			i++;
		}
		return idx;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return getColumn(columnIndex).getCode();
	}

	@Override
	public String getVisibleColumnName(int columnIndex) {
		return getVisibleColumn(columnIndex).getCode();
	}

	@Override
	public Column getVisibleColumn(int columnIndex) {
		return getVisibleColumns().get(columnIndex);
	}

	@Override
	public List<String> getColumnNames() {
		List<String> columnNames = new ArrayList<String>();
		getColumnsMap().values().stream().forEach(column -> columnNames.add(column.getCode()));
		return columnNames;
	}

	@Override
	public Collection<Column> getColumns() {
		return Collections.unmodifiableCollection(getColumnsMap().values());
	}

	@Override
	public Map<String, Column> getColumnsMap() {
		return columnsMap;
	}

	@Override
	public List<TelbetixObject> getColumnValues(String code) {
		// Returns one entry per row, in row order, with null where a row has no cell for the code,
		// so positions line up with getRows.
		return getRows().stream().map(r -> {
			Cell cell = r.get(code);
			return cell == null ? null : cell.getTelbetixObject();
		}).collect(Collectors.toList());
	}

	@Override
	public List<TelbetixObject> getColumnValuesByIndex(Integer columnIndex) {
		return getColumnValues(getColumnName(columnIndex));
	}

	@Override
	public String getDebugInfo() {
		return debugInfo;
	}

	@Override
	public FUN getFun() {
		return null;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	@Override
	public Column getNextColumn(String columnName) {
		// Returns null when the named column is last or absent. columnName must not be null.
		Column nextColumn = null;
		for (Iterator<Column> iterator = getColumnsMap().values().iterator(); iterator.hasNext();) {
			Column currentColumn = iterator.next();
			String cnTMP = currentColumn.getCode();
			if (columnName.equals(cnTMP)) {
				if (iterator.hasNext()) {
					nextColumn = iterator.next();
				}
				break;
			}
		}
		return nextColumn;
	}

	@Override
	public Column getPrevColumn(String columnName) {
		// Returns the column just before the match, or null when the match is first. If the name
		// is absent, the last column is returned. With columns A, B, C, "B" gives A and "Z" gives
		// C.
		Column prevColumn = null;
		if (null != columnName) {
			for (Iterator<Column> iterator = getColumnsMap().values().iterator(); iterator.hasNext();) {
				Column actualColumn = iterator.next();
				String cnTMP = actualColumn.getCode();
				if (columnName.equals(cnTMP)) {
					return prevColumn;
				}
				prevColumn = actualColumn;
			}
		}
		return prevColumn;
	}

	@Override
	public Column getPrevGColumn(String columnName) {
		// Tracks the most recent G column seen before the match. If the name is absent, this is
		// the last G column in the whole table.
		Column lastGCol = null;
		if (null != columnName) {
			for (Iterator<Column> iterator = getColumnsMap().values().iterator(); iterator.hasNext();) {
				Column actualColumn = iterator.next();
				String cnTMP = actualColumn.getCode();
				if (columnName.equals(cnTMP)) {
					return lastGCol;
				}
				if (actualColumn.isGColumn()) {
					lastGCol = actualColumn;
				}
			}
		}
		return lastGCol;
	}

	@Override
	public Column getPrevMColumn(String columnName) {
		// Works like getPrevGColumn but tracks columns for which isMColumn is true.
		Column lastGCol = null;
		if (null != columnName) {
			for (Iterator<Column> iterator = getColumnsMap().values().iterator(); iterator.hasNext();) {
				Column actualColumn = iterator.next();
				String cnTMP = actualColumn.getCode();
				if (columnName.equals(cnTMP)) {
					return lastGCol;
				}
				if (actualColumn.isMColumn()) {
					lastGCol = actualColumn;
				}
			}
		}
		return lastGCol;
	}

	@Override
	public Row getDataRow(Integer iRow) {
		// Out-of-range indexes give null instead of throwing. iRow must not be null, because it is
		// unboxed for the comparisons.
		if (!getRows().isEmpty() && iRow >= 0 && iRow < getRows().size()) {
			return getRows().get(iRow);
		} else {
			return null;
		}
	}

	@Override
	public int getRowCount() {
		return getRows().size();
	}

	@Override
	public List<Row> getRows() {
		return rows;
	}

	@Override
	public List<Row> getRowsOrderedBy(String... cols) {
		// A fresh boolean array is all false, so every column sorts ascending.
		return getRowsOrderedBy(cols, new boolean[cols.length]);
	}

	@Override
	public List<Row> getRowsOrderedBy(String[] cols, boolean[] descs) {
		RowComparator rowComparator = new RowComparator();
		rowComparator.setColsForComparison(cols);
		rowComparator.setDescs(descs);
		// Sorts a copy, so the table's own row order is unchanged. Collections.sort is stable, so
		// tied rows keep their current relative order.
		List<Row> rs = new ArrayList<>(getRows());
		Collections.sort(rs, rowComparator);
		return rs;
	}

	@Override
	public Row getSelection() {
		return selection;
	}

	@Override
	public Service getService() {
		return service;
	}

	@Override
	public Setup getSetup() {
		return setup;
	}

	@Override
	public UIPopup getUIPopup() {
		return uiPopup;
	}

	@Override
	public TelbetixVariables getVariables() {
		return variables;
	}

	@Override
	public List<Column> getVisibleColumns() {
		if (null == visibleColumns) {
			visibleColumns = getColumnsMap().values().stream().filter(c -> !c.isHidden()).collect(Collectors.toList());
		}
		return visibleColumns;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((columnsMap == null) ? 0 : columnsMap.hashCode());
		result = prime * result + ((getRows() == null) ? 0 : getRows().hashCode());
		return result;
	}

	@Override
	public Row newEmptyRow() {
		String[] fields = new String[getColumnCount()];
		Arrays.fill(fields, "");

		Row r = TelbetixTableUtils.transform(TelbetixTableUtils.zip(getColumns(), fields), getService());

		TelbetixTableUtils.addListenerIfRequired(getColumns(), r);

		return r;
	}

	@Override
	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	@Override
	public void setFun(FUN f) {
	}

	@Override
	public void setMessages(List<TelbeTixMessage> msgs) {
		this.messages = msgs;
	}

	public void setSelection(Row selection) {
		this.selection = selection;
	}

	@Override
	public void setService(Service service) {
		this.service = service;
	}

	@Override
	public void setSetup(Setup setup) {
		this.setup = setup;
	}

	@Override
	public void setUIPopup(UIPopup p) {
		this.uiPopup = p;
	}

	@Override
	public void setVariables(TelbetixVariables s) {
		this.variables = s;
	}

	@Override
	public Comparator<Row> getRowComparator(String[] colsForComparison, boolean[] descs) {
		RowComparator rowComparator = new RowComparator();
		rowComparator.setColsForComparison(colsForComparison);
		rowComparator.setDescs(descs);
		return rowComparator;
	}

	@Override
	public void sortBy(String... cols) {
		sortBy(cols, null);
	}

	@Override
	public void sortBy(String[] cols, boolean[] descs) {
		// A null descs means ascending on every column. Unlike getRowsOrderedBy, this reorders the
		// table's own row list.
		boolean[] orderBy = null == descs ? new boolean[cols.length] : descs;
		Collections.sort(getRows(), getRowComparator(cols, orderBy));
	}

	@Override
	public TelbetixObject sum(Column column) {
		BigDecimal v = BigDecimal.ZERO;
		String code = column.getCode();

		// Rows without a cell are skipped. The first non-numeric cell resets the total to zero and
		// stops the loop, so values 3, 5 and "abc" sum to 0.
		for (Row row : getRows()) {
			// TODO: test if the custom behaviour is correct
			if (null == row.get(code))
				continue;
			if (!row.get(code).getTelbetixObject().isNumber()) {
				v = BigDecimal.ZERO;
				break;
			}
			BigDecimal valueToadd = row.get(code).getTelbetixObject().asNumber();
			if (null != valueToadd) {
				v = v.add(valueToadd);
			}
		}

		TelbetixObject telbetixObject;
		// With no rows, the result is NR;;. Otherwise it takes the class of the first cell found
		// in this column.
		if (!getRows().isEmpty()) {
			// The result takes the class of the first row that has a cell for this code. If no row
			// has one, the object is left with no class and no code set.
			Cell exampleCell = getRows().stream().map(r -> r.get(code)).filter(c -> null != c).findFirst().orElse(null);
			TelbetixObject example = null == exampleCell ? null : exampleCell.getTelbetixObject();
			telbetixObject = new TelbetixObject();

			if (null != example) {
				telbetixObject.setTelbetixClass(example.getTelbetixClass());
				telbetixObject.setCodiceFromNumber(v);
			}
		} else {
			telbetixObject = new TelbetixObject("NR;;");
		}
		// The separator comes from the column object, so a column with no column object would fail
		// here.
		telbetixObject.setDecimalSeparator(column.getColumnObject().getDecimalSeparator());

		return telbetixObject;
	}

	void setVisibleColumns(List<Column> visibleColumns) {
		this.visibleColumns = visibleColumns;
	}

	@Override
	public List<Action> getActions() {
		return actions;
	}

	@Override
	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	@Override
	public ScriptEngine scriptEngine() {
		if (null == scriptEngine) {
			// getEngineByName returns null when no engine by that name is available. In that case
			// the field stays null and the lookup is tried again on the next call.
			scriptEngine = new ScriptEngineManager().getEngineByName("nashorn");
		}
		return scriptEngine;
	}

	@Override
	public VariableContext getVariableContext() {
		return variableContext;
	}

	@Override
	public void setVariableContext(VariableContext variableContext) {
		this.variableContext = variableContext;
	}

	@Override
	public String getGrid() {
		return grid;
	}

	@Override
	public void setGrid(String grid) {
		this.grid = grid;
	}

	@Override
	public String getRowObject() {
		// Returns the code of a column whose fill is "K01", or an empty string when none has it.
		return getColumns().stream() //
				.filter(c -> "K01".equals(c.getFill())) //
				.map(c -> c.getCode()) //
				.findAny().orElse("");
	}

	@Override
	public DebugInfoType getDebugInfoType() {
		return debugInfoType;
	}

	@Override
	public void setDebugInfoType(DebugInfoType debugInfoType) {
		this.debugInfoType = debugInfoType;
	}

	@Override
	public Boolean isCacheEnabled() {
		return cacheEnabled;
	}

	@Override
	public void setCacheEnabled(Boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	@Override
	public List<ExtraColumn> getExtraColumns() {
		return null;
	}
}
