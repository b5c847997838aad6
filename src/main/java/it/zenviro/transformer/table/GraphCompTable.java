/*
 * Builds a second row list for a wrapped table in which cells of graph-enabled columns become
 * TelbetixObjectGra values carrying row index, component key and GraphComp. initRows must run
 * before getRows, which otherwise returns null. Header and footer rows pass through as the same
 * objects.
 */
package it.zenviro.transformer.table;

import com.telbetix.field.TelbetixObjectGra;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GraphCompTable extends TelbetixTableWrapper {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(GraphCompTable.class);
	
	/**
	 * Stays null until initRows, and each call rebuilds it from scratch.
	 */
	private List<Row> rows = null;
	private final String compKey;

	public GraphCompTable(TelbetixTable telbetixTable, String compKey) {
		super(telbetixTable);
		this.compKey = compKey;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void initRows() {
		this.rows = new ArrayList<>();
		// The index i counts header and footer rows too, so the index set below is the position in
		// the wrapped list.
		for (int i = 0; i < getWrapped().getRows().size(); i++) {
			Row r = getWrapped().getRows().get(i);
			if (!r.isHeaderRow() && !r.isFooterRow()) {
				// A LinkedHashMap keeps the column order of the row's entries.
				Map<String, TelbetixObject> graphCompRow = new LinkedHashMap<>();
				for (final Map.Entry<String, Cell> entry : r.entrySet()) {
					String k = entry.getKey();
					Cell v = entry.getValue();
					Object o = null;
					LOGGER.debug("*** Getting column by name: {}", k);
					Column c = getColumnByName(k);
					// The column's own GraphComp wins over a cmp string, so the "[" branch is
					// reached only when no GraphComp is set.
					if (c != null && c.getGraphComp() != null) {
						o = new TelbetixObjectGra(v.getTelbetixObject(), c, r);
						((TelbetixObjectGra)o).setIndex(i);
						((TelbetixObjectGra)o).setCompKey(this.compKey);
						((TelbetixObjectGra)o).setGraphComp(c.getGraphComp());
					} else if (c != null && c.getCmp() != null && c.getCmp().contains("[")) {
						// For example, a cmp without "[" falls to the plain-object branch, even if
						// it is not empty.
						o = new TelbetixObjectGra(v.getTelbetixObject(), c, r);
						((TelbetixObjectGra) o).setIndex(i);
						((TelbetixObjectGra) o).setCompKey(this.compKey);
						// resolve the row variables in cmp to build the graph component
						String resolvedCmp = TelbetixTableUtils.resolveVarFromRow(c.getCmp(), r);
						LOGGER.trace("*** Resolved cmp i: {}", resolvedCmp);
						((TelbetixObjectGra) o).setGraphComp(GraphComp.fromString(resolvedCmp));
					} else {
						// Columns not found by name, or without graph settings, keep the plain
						// TelbetixObject.
						o = v.getTelbetixObject();
					}
					((Map) graphCompRow).put(k, o);
				}
				// A new Row replaces the original, which stays unchanged in the wrapped table.
				rows.add(new Row(graphCompRow));
			} else {
				rows.add(r);
			}
		}
	}
	
	@Override
	public List<Row> getRows() {
		// Returns the converted list from initRows, not the wrapped table's rows.
		return rows;
	}
}
