/*
 * Turns the rows of a table into a grouped view. Rows are sorted with the group columns first,
 * then bucketed by their group-column values. They are emitted as one list where each change of
 * value at a group level is preceded by a header row and, on request, a footer row of aggregates.
 * GroupedTable supplies the columns, label template, locale and header factory. addRow numbers
 * every emitted row by position. The row-type tag written into groupingRowColumnCode is what
 * isHeaderRow, isFooterRow and GroupedTable.getDataRow read back.
 */
package com.telbetix.grouping;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

public class GroupHelper {

	/**
	 * Component attribute holding the group spec, parsed by GroupedTable.calculateGroupBy.
	 */
	public static final String DFT_GROUP = "DftGroup";
	
	public static boolean isGroupedBy(TelbetixDataComponent comp, String colName) {
		//check if component is grouped or if it has columns
		if(null==comp.getResolvedAttributeValue(DFT_GROUP) ||
			null==comp.getData() ||
			null==comp.getData().getColumns()) return false;
		//get groups
		Set<GroupBy> groupBy =
				GroupedTable.calculateGroupBy(comp.getResolvedAttributeValue(DFT_GROUP));
		if(null==groupBy) return false;
		return groupBy.stream().filter(g->g.getColumn().equals(colName)).findFirst().isPresent();
	}
	
	/**
	 * Columns come back in group order; a group name with no matching data column is skipped, and
	 * an ungrouped or column-less component gives an empty list.
	 */
	public static List<Column> getGroupsColumns(TelbetixDataComponent comp) {
		List<Column> cols = new LinkedList<Column>();
		//check if component is grouped or if it has columns
		if(null==comp.getResolvedAttributeValue(DFT_GROUP) ||
			null==comp.getData() ||
			null==comp.getData().getColumns()) return cols;
		//get groups
		Set<GroupBy> groupBy =
				GroupedTable.calculateGroupBy(comp.getResolvedAttributeValue(DFT_GROUP));
		if(null==groupBy) return cols;
		groupBy.stream().forEach(g->{
			Column c = comp.getData().getColumnByName(g.getColumn());
			if(null!=c) cols.add(c);
		});
		return cols;
	}
	
	public static void setGroupsColumns(List<Column> l, TelbetixDataComponent comp) {
	}

	/**
	 * A header is recognised by the HEADER parameter of the grouping cell; a null row or one
	 * without that cell gives false.
	 */
	public static boolean isHeaderRow(Row row) {
		if (null!=row && row.containsKey(GroupedTable.GROUPING_ROW_COLUMN_CODE)) {
			return GroupedTable.HEADER.equals(row.get(GroupedTable.GROUPING_ROW_COLUMN_CODE).getParametro());
		}
		return false;
	}

	public static boolean isFooterRow(Row row) {
		if (null!=row && row.containsKey(GroupedTable.GROUPING_ROW_COLUMN_CODE)) {
			return GroupedTable.FOOTER.equals(row.get(GroupedTable.GROUPING_ROW_COLUMN_CODE).getParametro());
		}
		return false;
	}

	/**
	 * Sort Rows and return groups if grouped
	 * @param comp
	 * @param sortMap
	 * @return
	 */
	public static Set<GroupBy> sortRowsAndReturnGroups(TelbetixDataComponent comp, Map<String,Boolean> sortMap) {
		//get groups
		Set<GroupBy> groups = null;
		// Group columns go in first and ascending, so each group stays contiguous; a caller sort
		// on a group column keeps its place but takes the caller's direction, and other caller
		// sorts are appended, e.g. DftGroup "A|B" with sortMap {B=true, C=false} gives cols
		// [A,B,C], descs [false,true,false].
		Map<String,Boolean> sortMapTot = new LinkedHashMap<String,Boolean>();
		// Without DftGroup, null is returned and only the caller's sorts apply.
		if(null!=comp.getResolvedAttributeValue(DFT_GROUP)) {
			groups =
					GroupedTable.calculateGroupBy(comp.getResolvedAttributeValue(DFT_GROUP));
			groups.stream().forEach(g->{
				sortMapTot.put(g.getColumn(), false);
			});
		}
		//add sorts
		sortMap.entrySet().forEach(s->{
			sortMapTot.merge(s.getKey(), s.getValue(), (key,value)->s.getValue());
		});
		//create sort parameter and sort table
		String[] cols = new String[sortMapTot.size()];
		boolean[] descs = new boolean[sortMapTot.size()];
		int x=0;
		for(Entry<String, Boolean> entry:sortMapTot.entrySet()) {
			cols[x]=entry.getKey();
			descs[x]=entry.getValue();
			x++;
		}
		//do sorting
		if(sortMapTot.size()>0) comp.getData().sortBy(cols,descs);
		//return groups
		return groups;
	}

	//take groupedRows in order to preserve group properties
	public static void addRow(GroupedTable table, List<Row> grs, Row r,
			boolean resolve) {
		if (resolve) {
			TelbetixTableUtils.resolveRow(table.getColumns(), r);
		}
		// The RowId becomes the row's index in grs before the append, so header, footer and data
		// rows share one sequence starting at "NR;;0".
		r.remove("RowId");
		r.putTelbetixObject("RowId", new TelbetixObject("NR;;"+grs.size()));
		grs.add(r);
	}

	/**
	 * Groups the rows again, e.g. after a filter: the same as groupRows on the given rows.
	 */
	public static List<Row> regroupRows(Map<String, String> columnsAggregationValues,
			GroupedTable table, List<Row> filteredRows, boolean addFooter, boolean resolve) {
		return groupRows(columnsAggregationValues, table, filteredRows, addFooter, resolve);
	}

	public static List<Row> groupRows(Map<String, String> columnsAggregationValues,
			GroupedTable table, List<Row> filteredRows, boolean addFooter, boolean resolve) {
		// Null or empty input is returned as is, with no headers or renumbering.
		if (null != filteredRows && !filteredRows.isEmpty()) {
			// The LinkedHashMap keeps buckets in first-seen order, so sorted input yields groups
			// in sort order.
			Map<Map<String, TelbetixObject>, List<Row>> rows = filteredRows.stream()
					.collect(Collectors.groupingBy(GroupedTable.classifierBy(table.getGroupBy()), LinkedHashMap::new,
							Collectors.toList()));

			List<Row> grs = new LinkedList<Row>();
			Map.Entry<Map<String, TelbetixObject>, List<Row>> group;
			Map<String, TelbetixObject> k;
			List<Row> l;

			Iterator<Entry<Map<String, TelbetixObject>, List<Row>>> it1 = rows.entrySet().iterator();
			Map<String, TelbetixObject> prevK = null;
			Integer iRow = 1;
			while (it1.hasNext()) {
				group = it1.next();
				k = group.getKey();
				l = group.getValue();
				boolean startAdd = false;
				// loop over levels
				Integer lev = -1;
				Map<String, TelbetixObject> groups = new HashMap<String, TelbetixObject>();
				header: for (Entry<String, TelbetixObject> c : k.entrySet()) {
					if (lev < 5) {
						lev++;
					}
					if (null != table.getColumnByName(c.getKey())) {
						groups.put(c.getKey(), c.getValue());
						// check if new value for group
						if (startAdd || null == prevK || (prevK.containsKey(c.getKey())
								&& !(c.getValue().equals(prevK.get(c.getKey()))))) {
							String code = MessageFormat.format(table.getGroupLabelTemplate(),
									table.getColumnByName(c.getKey()).getText(),
									new TelbetixObjectFormatter().format(c.getValue(), table.getLocale()));
							startAdd = true;
							// add header row
							Row header = table.createHeader(k, code, lev);
							addRow(table, grs, header, resolve);
							if (addFooter) {
								// The footer follows its header, before the group's rows, and
								// covers every bucket matching the prefix in groups.
								getSumForGroup(columnsAggregationValues, table, grs, rows, groups, lev, resolve);
							}
						}

					} else {
						continue header;
					}
				}
				for (Row m : l) {
					// iRow numbers data rows from 1 across all buckets, skipping headers and
					// footers, which getDataRow relies on.
					m.putTelbetixObject(GroupedTable.GROUPING_ROW_COLUMN_CODE, new TelbetixObject("JG;" + GroupedTable.ROW + ";" + (iRow.toString())));
					m.putTelbetixObject(GroupedTable.GROUPING_ROW_COLUMN_CODE_LEV, new TelbetixObject("JG;" + GroupedTable.HEADER + ";" + lev.toString()));
					iRow++;
					addRow(table, grs, m, resolve);
				}
				prevK = k;
			}
			return grs;
		} else {
			return filteredRows;
		}
	}

	/**
	 * Collects the rows of each bucket whose values equal all entries of groups, the whole subtree
	 * under the current header.
	 */
	private static void getSumForGroup(Map<String, String> columnsAggregationValues, GroupedTable table,
			List<Row> grs, Map<Map<String, TelbetixObject>, List<Row>> rows,
			Map<String, TelbetixObject> groups, Integer lev, boolean resolve) {
		Iterator<Entry<Map<String, TelbetixObject>, List<Row>>> it1 = rows.entrySet().iterator();

		List<Row> tempRows = new ArrayList<Row>();
		while (it1.hasNext()) {
			Entry<Map<String, TelbetixObject>, List<Row>> group = it1.next();
			Map<String, TelbetixObject> k = group.getKey();
			boolean valid = true;
			for (Entry<String, TelbetixObject> c : groups.entrySet()) {
				String key = c.getKey();
				TelbetixObject groupSo = c.getValue();
				TelbetixObject rowSo = k.get(key);
				valid = valid && groupSo.equals(rowSo);
				if (!valid)
					break;
			}
			if (valid) {
				tempRows.addAll(group.getValue());
			}
		}
		addFooterRow(columnsAggregationValues, table, grs, tempRows, lev, resolve);
	}

	private static void addFooterRow(Map<String, String> columnsAggregationValues, GroupedTable table,
			List<Row> grs, List<Row> l, Integer lev, boolean resolve) {
		Map<String, TelbetixObject> footerRow = TelbetixDataComponent.calculateFooterRow(table, columnsAggregationValues, l);
		// An empty result adds no footer; otherwise the FOOTER tag with code TOTAL lets
		// isFooterRow recognise it.
		if (!footerRow.isEmpty()) {
			footerRow.put(GroupedTable.GROUPING_ROW_COLUMN_CODE, new TelbetixObject("JG;" + GroupedTable.FOOTER + ";TOTAL"));
			addRow(table, grs, new Row(footerRow), resolve);
		}
	}

}
