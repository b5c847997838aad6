/*
 * Base for components that hold a UITelbetixTable of servant data, deciding which export options
 * appear and computing footer aggregates. The static helpers read a map from column name to
 * aggregation keyword (SUM, COUNT, AVG, or SUM on *ALL for every column) and reduce the row list
 * into a sum row, a count row and an average row. calculateFooterRow merges those three rows,
 * keeping only cells whose code is non-empty. Setting the data links the table back to this
 * component, which the table then uses for formulas, column lists and its variable context.
 */
package it.zenviro.comp;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BinaryOperator;

/**
 * Superclass for Telbetix components that carry data from servants
 */
public abstract class TelbetixDataComponent extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * A special column name for functions based on all columns of a row
	 */
	public static final String ALL = "*ALL";

	/**
	 * Denotes a column to be summed up
	 */
	public static final String SUM = "SUM";

	/**
	 * Denotes a column to be counted
	 */
	public static final String COUNT = "COUNT";

	/**
	 * Denotes a column of which to calculate the AVERAGE
	 */
	public static final String AVERAGE = "AVG";

	public TelbetixDataComponent() {
		super();
	}

	/**
	 * Package-private and null until setData runs; getVisibleColumnsFromComp guards against that
	 * null.
	 */
	UITelbetixTable data = null;

	/**
	 * @return the data
	 */
	public UITelbetixTable getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(UITelbetixTable data) {
		this.data = data;
		// data must be non-null. Linking the table back makes it reread the Formulas attribute,
		// add those columns and rebuild formula cells with this component as fallback context.
		this.data.setComponent(this);
	}

	@Override
	public boolean showExportToExcel() {
		// An absent or empty attribute means the export is shown; otherwise only "Yes" in any case
		// enables it, so "yes" gives true while "Y" or "No" give false.
		if (existsAndNotEmptyAttribute("ToExcel")) {
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue("ToExcel"));
		} else {
			return true;
		}
	}

	@Override
	public boolean showExportToPdf() {
		// Same rule as the Excel export, keyed on ToPdf.
		if (existsAndNotEmptyAttribute("ToPdf")) {
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue("ToPdf"));
		} else {
			return true;
		}
	}

	@Override
	public boolean showExportToTxt() {
		// Same rule, keyed on ToTxt.
		if (existsAndNotEmptyAttribute("ToTxt")) {
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue("ToTxt"));
		} else {
			return true;
		}
	}

	@Override
	public boolean showToolbarExportButton() {
		// The text export is not consulted here, so the button depends on Excel, PDF and print
		// alone.
		return showExportToExcel() || showExportToPdf() || isPrintEnabled();
	}

	@Override
	public Boolean getShowCmdBar() {
		return true;
	}

	private TelbetixTreeNode defaultRowObjectMenu;

	public TelbetixTreeNode getDefaultRowObjectMenu() {
		return defaultRowObjectMenu;
	}

	public void setDefaultRowObjectMenu(TelbetixTreeNode defaultRowObjectMenu) {
		this.defaultRowObjectMenu = defaultRowObjectMenu;
	}

	public List<Column> getVisibleColumnsFromComp() {
		// Returns null rather than an empty list when no table has been set.
		return null == getData() ? null : getData().getVisibleColumnsFromComp();
	}

	private static boolean isPresent(Map<String, String> columnsAggregationValues, String aggFunction) {

		// Case-insensitive match against each whole value, so the value must be the keyword
		// itself, such as "SUM".
		return columnsAggregationValues.values().stream().filter(v -> aggFunction.equalsIgnoreCase(v)).findAny()
				.isPresent();
	}

	public static Optional<Map<String, TelbetixObject>> rowAVG(Map<String, String> columnsAggregationValues,
			UITelbetixTable table, List<Map<String, TelbetixObject>> l) {
		Map<String, TelbetixObject> r = null;
		// Returns empty when the list is null or no column asks for AVG.
		if (null != l && isPresent(columnsAggregationValues, AVERAGE)) {
			// all=true sums every numeric formula-free column, not just those marked SUM, because
			// each average needs its column's total.
			Map<String, TelbetixObject> sumRowTmp = l.stream()
					.reduce(table.newEmptyRow(), sumAccumulator(table, columnsAggregationValues, true));
			// Formula columns are derived from the totals; their own averages are skipped by the
			// filter below.
			table.applyFormulas(sumRowTmp);
			// Counts non-blank cells in every column, so blank cells are left out of the divisor.
			Map<String, TelbetixObject> countRowTmp = l.stream().reduce(table.newCountRow(),
					countAccumulator(table, columnsAggregationValues, true));
			r = table.newEmptyRow();
			r.entrySet().stream().filter(e -> e.getValue().isNumber())
					.filter(e -> null == table.getColumnByName(e.getKey()).getFormula()
							|| table.getColumnByName(e.getKey()).getFormula().trim().isEmpty())
					.filter(e -> getColumnHasAverage(columnsAggregationValues, e.getKey())).forEach(e -> {
						TelbetixObject v = new TelbetixObject(e.getValue().getCanonicalForm());
						TelbetixObject sumObject = sumRowTmp.get(e.getKey());
						BigDecimal count = countRowTmp.get(e.getKey()).asNumber();
						// A column with no non-blank cells keeps the empty row's value instead of
						// dividing by zero.
						if (count.signum() == 0) {
							return;
						}
						// Example: sum 10, count 4 and minimum scale 2 give 2.50; ties round to
						// the even neighbour.
						BigDecimal avg = sumObject.asNumber().divide(count,
								sumObject.getMinimumScale(), BigDecimal.ROUND_HALF_EVEN);
						v.setCodiceFromNumber(avg);
						e.setValue(v);
					});
		}
		return Optional.ofNullable(r);
	}

	public static Optional<Map<String, TelbetixObject>> rowSum(Map<String, String> columnsAggregationValues,
			UITelbetixTable table, List<Map<String, TelbetixObject>> l) {
		Map<String, TelbetixObject> r = null;
		if (null != l && isPresent(columnsAggregationValues, SUM)) {
			// Only columns passing getColumnHasTotal are added; applyFormulas then builds formula
			// columns from the totals rather than summing their per-row results.
			r = l.stream().reduce(table.newEmptyRow(), sumAccumulator(table, columnsAggregationValues, false));
			table.applyFormulas(r);
		}
		return Optional.ofNullable(r);
	}

	public static Optional<Map<String, TelbetixObject>> rowCount(Map<String, String> columnsAggregationValues,
			UITelbetixTable table, List<Map<String, TelbetixObject>> l) {
		Map<String, TelbetixObject> r = null;
		if (null != l && isPresent(columnsAggregationValues, COUNT)) {
			// Each row adds one to a marked column when its cell exists and its code is not blank;
			// cells "5", "" and "7" give 2.
			r = l.stream().reduce(table.newCountRow(), countAccumulator(table, columnsAggregationValues, false));
		}
		return Optional.ofNullable(r);
	}
	
	public static Boolean getColumnHasAverage(Map<String, String> columnsAggregationValues, String colName) {
		if (null==columnsAggregationValues || null == columnsAggregationValues.get(colName))
			return false;
		
		// The list holds just the one value, so contains is exact, case-sensitive equality: only
		// "AVG" itself matches.
		List<String> subTotal = Arrays.asList(columnsAggregationValues.get(colName));
		
		return (subTotal.contains(AVERAGE)) ? true : false;

	}
	
	public static Boolean getColumnHasCount(Map<String, String> columnsAggregationValues, String colName) {
		if (null==columnsAggregationValues || null == columnsAggregationValues.get(colName))
			return false;
			
		List<String> subTotal = Arrays.asList(columnsAggregationValues.get(colName));
		
		return (subTotal.contains(COUNT)) ? true : false;
	}
	
	public static Boolean getColumnHasTotal(Map<String, String> columnsAggregationValues, String colName) {
		if (null==columnsAggregationValues)
			return false;
		
		String colVal = columnsAggregationValues.get(colName);
		if (null != colVal) {
			List<String> subTotal = Arrays.asList(colVal);
			if (subTotal.contains(SUM))
				return true;
		}
		
		// A SUM on *ALL marks every column as totalled, whatever keyword the column has itself.
		colVal = columnsAggregationValues.get(ALL);
		if (null != colVal) {
			List<String> subTotal = Arrays.asList(colVal);
			if (subTotal.contains(SUM))
				return true;
		
		}
		return false;

	}

	private static BinaryOperator<Map<String, TelbetixObject>> sumAccumulator(UITelbetixTable table, Map<String, String> columnsAggregationValues, boolean all) {
		return (m1, m2) -> {
			// Each step builds a fresh row, so neither input is changed; columns that don't
			// qualify keep the empty row's value.
			Map<String, TelbetixObject> r = table.newEmptyRow();
			r.entrySet().forEach(e -> {
				if ((null == table.getColumnByName(e.getKey()).getFormula()
						|| table.getColumnByName(e.getKey()).getFormula().isEmpty()) && e.getValue().isNumber()) {
					if ( all || getColumnHasTotal(columnsAggregationValues, e.getKey())) {
						e.getValue()
							.setCodiceFromNumber(m1.get(e.getKey()).asNumber().add(m2.get(e.getKey()).asNumber()));
					}
				}
			});
			return r;
		};
	}

	private static BinaryOperator<Map<String, TelbetixObject>> countAccumulator(UITelbetixTable table, Map<String, String> columnsAggregationValues, boolean all) {
		return (m1, m2) -> {
			Map<String, TelbetixObject> r = table.newEmptyRow();
			r.entrySet().forEach(e -> {
				if ( all || getColumnHasCount(columnsAggregationValues, e.getKey())) {
					// The count cell is made numeric (class NR) so it can hold a number whatever
					// the column's own type.
					e.getValue().setTelbetixClass(new TelbetixClass("NR", ""));
					e.getValue().setCodiceFromNumber(
							m1.get(e.getKey()).asNumber().add(((null != m2.get(e.getKey()))
									&& !("".equals(m2.get(e.getKey()).getCodice().trim()))) ? BigDecimal.ONE
											: BigDecimal.ZERO));
				}
			});
			return r;
		};
	}

	public static Map<String, TelbetixObject> calculateFooterRow(UITelbetixTable table,
			Map<String, String> columnsAggregationValues, List<Map<String, TelbetixObject>> l) {
		// Later merges overwrite earlier ones, so where a column has several aggregates AVG wins
		// over COUNT, which wins over SUM.
		Map<String, TelbetixObject> footerRow = new HashMap<>();
		rowSum(columnsAggregationValues, table, l).ifPresent(row -> {
			row.forEach((k, v) -> {
				// Null or empty codes are dropped so a column lacking this aggregate does not
				// overwrite an earlier result with a blank.
				if (!(null == v.getCodice()) && !v.getCodice().isEmpty()) {
					footerRow.put(k, v);
				}
			});
		});
		rowCount(columnsAggregationValues, table, l).ifPresent(row -> {
			row.forEach((k, v) -> {
				if (!(null == v.getCodice()) && !v.getCodice().isEmpty()) {
					footerRow.put(k, v);
				}
			});
		});
		rowAVG(columnsAggregationValues, table, l).ifPresent(row -> {
			row.forEach((k, v) -> {
				if (!(null == v.getCodice()) && !v.getCodice().isEmpty()) {
					footerRow.put(k, v);
				}
			});
		});
		return footerRow;
	}

	public boolean hasNextButton() {
		// True only when a popup exists and it has a next button.
		return getUIPopup() != null && getUIPopup().getNextButton() != null;
	}

	public List<Map<String, TelbetixObject>> getSelectedRows() {
		// Returns null here, so callers must allow for no selection.
		return null;
	}

	public void setSelectedRows(List<Map<String, TelbetixObject>> allSelections) {
	}
}
