/*
 * Wraps a table so callers see a grouped view: getRows returns the list built by
 * GroupHelper.groupRows, with header, data and optional footer rows, not the wrapped rows. The
 * group spec is parsed by calculateGroupBy and stored by initGroupBy or setGroupBy, and groupRows
 * must run before getRows returns anything but null. Two hidden technical columns carry each row's
 * type and level, and getDataRow uses the ROW numbering written during grouping to find data rows
 * again.
 */
package com.telbetix.grouping;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Grouped Table class
 */
public class GroupedTable extends UITelbetixTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Grouping parameters
	 */
	public static final String GROUPING_ROW_COLUMN_CODE = "groupingRowColumnCode";
	public static final String GROUPING_ROW_COLUMN_CODE_LEV = "groupingRowColumnCodeLevel";

	/**
	 * Row type parameters
	 */
	public static final String HEADER = "HEADER";
	public static final String FOOTER = "FOOTER";
	public static final String ROW = "ROW";
	
	/**
	 * Group operations
	 */
	public enum GroupOperation{
		SUM,
		COUNT,
		AVERAGE
	}
	
	/**
	 * Template to be used for HEADER rows. You can use columns texts and columns values.
	 * Default is {0} = {1}
	 */
	public String groupLabelTemplate = "{0} = {1}";
	
	/**
	 * Grouped rows - here rows are stored in a different order than original one
	 */
	private List<Row> groupedRows = null;
	
	/**
	 * Set of groupby - a reservedChar like "," allows defining options  
	 */
	private Set<GroupBy> groupBy;
	
	/**
	 * Locale for labels - default is "Italy"
	 */
	private Locale locale = Locale.ITALY;

	public Set<GroupBy> getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(Set<GroupBy> groupBy) {
		this.groupBy = groupBy;
	}

	public GroupedTable(UITelbetixTable telbetixTable) {
		super(telbetixTable.getWrapped());
		this.setComponent(telbetixTable.getComponent());
		initColumnsMap();
	}

	public void groupRows(Map<String, String> columnsAggregationValues,boolean addFooter) {
		this.groupedRows = GroupHelper.groupRows(columnsAggregationValues, this, this.getWrapped().getRows(),addFooter,true);
	}

	@Override
	public int getRowCount() {
		// Counts header and footer rows too, and gives 0 before groupRows has run.
		return null==this.getRows() ? 0 : this.getRows().size();
	}

	@Override
	public Row newCountRow() {
		// Every cell except the grouping-type cell is set to numeric zero.
		Row r = newEmptyRow();
		r.entrySet().stream().filter(e -> !GROUPING_ROW_COLUMN_CODE.equals(e.getKey()))
				.forEach(e -> e.setValue(new Cell(new TelbetixObject("NR;;0"))));
		return r;
	}

	public Row createHeader(Map<String, TelbetixObject> k, String code, Integer lev) {
		Row header = newEmptyRow();
		TelbetixObject so = new TelbetixObject("JG;" + GroupedTable.HEADER + ";");
		so.setCodice(code);
		header.putTelbetixObject(GroupedTable.GROUPING_ROW_COLUMN_CODE, so);
		header.putTelbetixObject(GroupedTable.GROUPING_ROW_COLUMN_CODE_LEV, new TelbetixObject("JG;" + GroupedTable.HEADER + ";" + lev.toString()));
		return header;
	}
	
	@Override
	public Row addEmptyRow() {
		Row row = this.getWrapped().addEmptyRow();
		// The row is added to the wrapped rows and, when the grouped view exists as a separate
		// list, also appended to it with a new RowId.
		if (null != groupedRows && groupedRows != this.getWrapped().getRows())
			GroupHelper.addRow(this, groupedRows, row, true);
		return row;
	}

	@Override
	public void addRow(Row r) {
		// The row goes only to the grouped view, with a RowId equal to its position there.
		GroupHelper.addRow(this, groupedRows, r, true);
	}
	
	@Override
	public List<Row> getRows() {
		return this.groupedRows;
	}

	// finds the data row whose ROW code is iRow + 1, scanning forward from iRow
	@Override
	public Row getDataRow(Integer iRow) {
		// Header and footer rows only push data rows later, so the row coded iRow+1 sits at index
		// iRow or after; e.g. after one header, data row 0, coded "1", is at index 1.
		Integer i = iRow;
		String iRowA = Integer.toString(iRow + 1);
		while (i >= 0 && i < getRows().size()) {
			Row gr = getRows().get(i);
			if (gr.get(GroupedTable.GROUPING_ROW_COLUMN_CODE).getParametro().equals(GroupedTable.ROW)
					&& iRowA.equals(gr.get(GroupedTable.GROUPING_ROW_COLUMN_CODE).getCodice()))
				return gr;
			i++;
		}
		return null;
	}

	public static Function<Row, Map<String, TelbetixObject>> classifierBy(
			Set<GroupBy> groupBy) {
		return r -> {
			// Each cell's text, or its code when the text is null or empty, forms the key in
			// groupBy order, so rows with equal values share a bucket.
			LinkedHashMap<String, TelbetixObject> group = new LinkedHashMap<String, TelbetixObject>();
			groupBy.stream().forEach(g -> group.put(g.getColumn(), new TelbetixObject("", "",
					((null != r.get(g.getColumn()).getTesto() && !r.get(g.getColumn()).getTesto().isEmpty())
							? r.get(g.getColumn()).getTesto()
							: r.get(g.getColumn()).getCodice()))));
			return group;
		};
	}

	@Override
	public Collection<Column> getColumns() {
		return Collections.unmodifiableCollection(getColumnsMap().values());
	}
	
	/**
	 * Add fields to map of columns
	 */
	@Override
	public void initColumnsMap() {
		//add column type info
		if(null==getWrapped() || null==getWrapped().getColumnsMap()) return;
		Map<String, Column> columnsMap = getWrapped().getColumnsMap();
		Column groupInfo = new Column(GROUPING_ROW_COLUMN_CODE);
		groupInfo.setIO("H");
		// The technical columns go into the wrapped table's own map with IO "H", so they exist but
		// stay hidden.
		columnsMap.put(GROUPING_ROW_COLUMN_CODE,groupInfo);
		Column groupInfolev = new Column(GROUPING_ROW_COLUMN_CODE_LEV);
		groupInfolev.setIO("H");
		columnsMap.put(GROUPING_ROW_COLUMN_CODE_LEV,groupInfolev);
		//hide groups columns if needed
		if(null!=getGroupBy()) {
			//get hidden values
			columnsMap.values().forEach(c->{
				if(getGroupBy().stream().filter(g->g.isHidden()).map(g->g.getColumn())
					.collect(Collectors.toSet())
					.contains(c.getCode())) {
					c.setIO("H");
				}
			});
		}
	}
	
	public static Set<GroupBy> calculateGroupBy(String dftGroup) {
		// Entries are "|"-separated, a trailing comma, optional spaces and H mark one hidden, and
		// blank entries are dropped; e.g. "A|B, H|" gives A visible then B hidden.
		return Arrays.stream(dftGroup.split("\\|")).map(v->{
			GroupBy groupBy = new GroupBy();
			groupBy.setColumn(v.replaceAll("\\,\\s*H","").trim());
			if(groupBy.getColumn().equals("")) return null;
			groupBy.setHidden(v.matches(".*\\,\\s*H"));
			return groupBy;
		}).filter(g->null!=g).collect(Collectors.toCollection(LinkedHashSet::new));
	}

	public void initGroupBy(String dftGroup) {
		groupBy = calculateGroupBy(dftGroup);
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getGroupLabelTemplate() {
		return groupLabelTemplate;
	}

	public void setGroupLabelTemplate(String groupLabelTemplate) {
		this.groupLabelTemplate = groupLabelTemplate;
	}
	
}
