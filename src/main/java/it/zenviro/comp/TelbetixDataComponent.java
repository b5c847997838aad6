/*
 * Extends the basic UI component with a UITelbetixTable data source, export switches read from the
 * ToExcel, ToPdf and ToTxt attributes, and static helpers that turn a list of rows into sum, count
 * and average rows. Each helper folds the rows with Stream.reduce, starting from a fresh row made
 * by the table and building a new row on every step. applyFormulas then fills formula columns from
 * the folded numbers. calculateFooterRow runs sum, count and average in that order and merges
 * their non-empty cells into one map keyed by column name. The map argument ties a column name, or
 * the *ALL key, to an aggregation name.
 */
package it.zenviro.comp;

import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BinaryOperator;

/**
 * Base for UI components backed by a UITelbetixTable; adds export flags and static helpers that build
 * the sum, count and average footer rows.
 */
public abstract class TelbetixDataComponent extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * getColumnHasTotal reads *ALL as a map key that stands for every column; the other constants
	 * are aggregation names compared against the map's values.
	 */
	public static final String ALL = "*ALL";
	public static final String SUM = "SUM";
	public static final String COUNT = "COUNT";
	public static final String AVERAGE = "AVG";
	public static final String MATH = "MATH";
	public static final String MIN = "MIN";
	public static final String MAX = "MAX";

	/**
	 * Package-private; setData stores it and registers this component on the table, and
	 * getTelbetixDataStructure returns the same object.
	 */
	UITelbetixTable data = null;
	private TelbetixTreeNode defaultRowObjectMenu;

	public List<TelbetixObject> originalVisibleColumns;

	public TelbetixDataComponent() {
	}
	
	public TelbetixDataComponent(String id) {
		super(id);
	}

	public UITelbetixTable getData() {
		return data;
	}

	/**
	 * data must not be null, because setComponent is called on it at once, giving the table a link
	 * back to this component.
	 */
	public void setData(UITelbetixTable data) {
		this.data = data;
		this.data.setComponent(this);
	}

	@Override
	public boolean showExportToExcel() {
		// An absent or empty ToExcel attribute leaves export on; once it is set, only a resolved
		// value of Yes, in any letter case, keeps export on, so No or any other text turns it off.
		if(existsAndNotEmptyAttribute("ToExcel")) {
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue("ToExcel"));
		} else {
			return true;
		}
	}

	@Override
	public boolean showExportToPdf() {
		// Same rule as showExportToExcel, applied to the ToPdf attribute.
		if(existsAndNotEmptyAttribute("ToPdf")) {
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue("ToPdf"));
		} else {
			return true;
		}
	}

	@Override
	public boolean showExportToTxt() {
		// Same rule as showExportToExcel, applied to the ToTxt attribute.
		if(existsAndNotEmptyAttribute("ToTxt")) {
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue("ToTxt"));
		} else {
			return true;
		}
	}
	
	/**
	 * The export button is shown when the data can be exported or printed.
	 */
	@Override
	public boolean showToolbarExportButton() {
		// Only the Excel and PDF switches and printing are checked here; the ToTxt switch does not
		// affect the button.
		return showExportToExcel() || showExportToPdf() || isPrintEnabled();
	}

	@Override
	public Boolean getShowCmdBar() {
		return Boolean.TRUE;
	}

	public TelbetixTreeNode getDefaultRowObjectMenu() {
		return defaultRowObjectMenu;
	}

	public void setDefaultRowObjectMenu(TelbetixTreeNode defaultRowObjectMenu) {
		this.defaultRowObjectMenu = defaultRowObjectMenu;
	}

	public List<Column> getVisibleColumnsFromComp(){
		// Returns null, not an empty list, while no table has been set.
		return null == getData() ? null : getData().getVisibleColumnsFromComp();
	}

	/**
	 * Matches any value in the map regardless of letter case, so avg counts as AVG; the map must
	 * not be null.
	 */
	private static boolean isPresent(Map<String,String> columnsAggregationValues, String aggFunction) {
		return columnsAggregationValues.values().stream()
				.filter(v->aggFunction.equalsIgnoreCase(v))
				.findAny()
				.isPresent();
	}

	public static Optional<Row> rowAVG(Map<String,String> columnsAggregationValues, UITelbetixTable table, List<Row> l ) {
		// A null row list, or a map with no AVG value, gives an empty Optional and nothing is
		// computed.
		if(null == l || !isPresent(columnsAggregationValues,AVERAGE)) {
			return Optional.ofNullable(null);
		}
		// Both folds run with all set to true, so every numeric formula-free column is summed and
		// every column is counted whatever the map says; the map only picks the output columns
		// below.
		Row sumRowTmp = l.stream().reduce(table.newEmptyRow(), sumAccumulator(table,columnsAggregationValues,true));
		table.applyFormulas(sumRowTmp);
		Row countRowTmp = l.stream().reduce(table.newCountRow(), countAccumulator(table,columnsAggregationValues,true));
		Row r = table.newEmptyRow();
		// The result starts as a fresh empty row. Only numeric, formula-free columns whose map
		// value is exactly AVG get a value; every other cell stays as newEmptyRow made it.
		r.entrySet().stream()
		.filter(e->e.getValue().getTelbetixObject().isNumber())
		.filter(e->
			null==table.getColumnByName(e.getKey()).getFormula() || table.getColumnByName(e.getKey()).getFormula().trim().isEmpty()
		)
		.filter(e->getColumnHasAverage(columnsAggregationValues,e.getKey()))
		.forEach(e->{
			TelbetixObject v = new TelbetixObject(e.getValue().getTelbetixObject().getCanonicalForm()); 
			TelbetixObject sumObject = sumRowTmp.get(e.getKey()).getTelbetixObject();
			BigDecimal avg = BigDecimal.ZERO; 
			// A zero count leaves the average at zero instead of dividing. Otherwise the quotient
			// uses the sum's minimum scale and rounding mode 6, BigDecimal's ROUND_HALF_EVEN: a
			// sum of 10 over a count of 4 gives 2.50 at scale 2 and 2 at scale 0.
			if(countRowTmp.get(e.getKey()).getTelbetixObject().asNumber().compareTo(BigDecimal.ZERO) != 0)
				avg = sumObject.asNumber().divide(countRowTmp.get(e.getKey()).getTelbetixObject().asNumber(),sumObject.getMinimumScale(),6);
			v.setCodiceFromNumber(avg);
			e.getValue().setTelbetixObject(v);
		});
		return Optional.ofNullable(r);
	}

	public static Optional<Row> rowSum(Map<String,String> columnsAggregationValues, UITelbetixTable table, List<Row> l ) {
		if(null == l || !isPresent(columnsAggregationValues,SUM)) {
			return Optional.ofNullable(null);
		}
		// all is false here, so only columns passing getColumnHasTotal are summed, and
		// applyFormulas then derives formula columns from those sums. An empty list yields the
		// identity empty row with formulas applied.
		Row r = l.stream().reduce(table.newEmptyRow(), sumAccumulator(table,columnsAggregationValues,false));
		table.applyFormulas(r);
		return Optional.ofNullable(r);
	}

	public static Optional<Row> rowCount(Map<String,String> columnsAggregationValues, UITelbetixTable table, List<Row> l ) {
		if(null == l || !isPresent(columnsAggregationValues,COUNT)) {
			return Optional.ofNullable(null);
		}
		// Starts from newCountRow and adds one for each row whose cell in a COUNT column exists
		// and is not blank.
		Row r = l.stream().reduce(table.newCountRow(), countAccumulator(table,columnsAggregationValues,false));
		return Optional.ofNullable(r);
	}

	/**
	 * The column's map value must equal AVG exactly, so avg, or a value holding several names,
	 * does not match. Unlike totals, the *ALL entry is not consulted.
	 */
	public static Boolean getColumnHasAverage(Map<String,String> columnsAggregationValues, String colName) {
		if(null != columnsAggregationValues) {
			if(null != columnsAggregationValues.get(colName)) {
				String[] aggValues = {columnsAggregationValues.get(colName)};
				if(Arrays.asList(aggValues).contains(AVERAGE)) {
					return Boolean.TRUE;
				}
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Uses the same exact-match rule as getColumnHasAverage, for COUNT; *ALL is not consulted.
	 */
	public static Boolean getColumnHasCount(Map<String,String> columnsAggregationValues, String colName) {
		if(null != columnsAggregationValues) {
			if(null != columnsAggregationValues.get(colName)) {
				String[] aggValues = {columnsAggregationValues.get(colName)};
				if(Arrays.asList(aggValues).contains(COUNT)) {
					return Boolean.TRUE;
				}
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * A column has a total when its own value is exactly SUM, or when the *ALL entry is SUM, which
	 * then covers every column; a null map gives false.
	 */
	public static Boolean getColumnHasTotal(Map<String,String> columnsAggregationValues, String colName) {
		if(null != columnsAggregationValues) {
			if(null != columnsAggregationValues.get(colName)) {
				String[] aggValues = {columnsAggregationValues.get(colName)};
				if(Arrays.asList(aggValues).contains(SUM)) {
					return Boolean.TRUE;
				}					
			}
			if(null != columnsAggregationValues.get(ALL)) {
				String[] aggValues = {columnsAggregationValues.get(ALL)};
				if(Arrays.asList(aggValues).contains(SUM)) {
					return Boolean.TRUE;
				}
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * The reduce identity and every result are newEmptyRow rows, so m1 holds the running total and
	 * m2 the next data row. A column is added only when it has no formula, its cell in the fresh
	 * row is numeric, and all is true or the column has a total. If the empty row holds 0, rows of
	 * 3 and 4.5 fold to 7.5. Other cells reset to empty values on every step, so they never carry
	 * over.
	 */
	private static BinaryOperator<Row> sumAccumulator(UITelbetixTable table, Map<String,String> columnsAggregationValues, boolean all) {
		return (m1, m2) -> {
			Row r = table.newEmptyRow();
			r.entrySet().forEach(e->{
				if((null==table.getColumnByName(e.getKey()).getFormula() || table.getColumnByName(e.getKey()).getFormula().isEmpty()) &&
						e.getValue().getTelbetixObject().isNumber() &&
						(all || getColumnHasTotal(columnsAggregationValues,e.getKey()) )) {
					e.getValue().getTelbetixObject().setCodiceFromNumber(
							m1.get(e.getKey()).getTelbetixObject().asNumber().add(
									m2.get(e.getKey()).getTelbetixObject().asNumber()));
				}  				
			});
			return r;
		};
	}

	/**
	 * Each counted cell gets class NR and the value of m1 plus one when m2 has a cell whose codice
	 * is not blank after trim, or plus zero otherwise. Values A, blank and B add two to the seed
	 * row. Uncounted columns reset to empty values on each step.
	 */
	private static BinaryOperator<Row> countAccumulator(UITelbetixTable table, Map<String,String> columnsAggregationValues, boolean all) {
		return (m1, m2) -> {
			Row r = table.newEmptyRow();
			r.entrySet().forEach(e->{
				if(all || getColumnHasCount(columnsAggregationValues,e.getKey())) {
					e.getValue().getTelbetixObject().setTelbetixClass(new TelbetixClass("NR",""));
					e.getValue().getTelbetixObject().setCodiceFromNumber(
							m1.get(e.getKey()).getTelbetixObject().asNumber().add(
									(null == m2.get(e.getKey())  || "".equals(m2.get(e.getKey()).getTelbetixObject().getCodice().trim())) ? BigDecimal.ZERO:BigDecimal.ONE));
				}
			});
			return r;
		};
	}

	// Builds the footer row from the sum, count and average aggregations
	public static Map<String,TelbetixObject> calculateFooterRow(UITelbetixTable table, Map<String,String> columnsAggregationValues, List<Row> l) {

		// Later puts replace earlier ones for the same column, so the order sum, count, average
		// decides which value a column shows. Cells with null or empty codice are skipped, and a
		// null list gives an empty map.
		Map<String,TelbetixObject> footerRow = new HashMap<>();
		rowSum(columnsAggregationValues, table, l).ifPresent(row -> row.entrySet().forEach(entry -> {
	        if (entry.getValue().getTelbetixObject().getCodice() != null && !entry.getValue().getTelbetixObject().getCodice().isEmpty()) {
	            footerRow.put(entry.getKey(), entry.getValue().getTelbetixObject());
	        }
	    }));
		rowCount(columnsAggregationValues, table, l).ifPresent(row -> row.entrySet().forEach(entry -> {
	        if (entry.getValue().getTelbetixObject().getCodice() != null && !entry.getValue().getTelbetixObject().getCodice().isEmpty()) {
	            footerRow.put(entry.getKey(), entry.getValue().getTelbetixObject());
	        }
	    }));
		rowAVG(columnsAggregationValues, table, l).ifPresent(row -> row.entrySet().forEach(entry -> {
	        if (entry.getValue().getTelbetixObject().getCodice() != null && !entry.getValue().getTelbetixObject().getCodice().isEmpty()) {
	            footerRow.put(entry.getKey(), entry.getValue().getTelbetixObject());
	        }
	    }));
		return footerRow;
	}

	public boolean hasNextButton() {
		return (null != getUIPopup() && null != getUIPopup().getNextButton());
	}
	
	/**
	 * Returns null, and setSelectedRows discards its argument, so no selection is kept at this
	 * level.
	 */
	public List<Row> getSelectedRows(){
		return null;
	} 
	
	public void setSelectedRows(List<Row>selectedRows)  {
		
	}
	
	@Override
	public TelbetixDataStructure getTelbetixDataStructure() {
		return getData();
	}	
}
