/*
 * Wraps a TelbetixTable and exposes copies of its rows in which cells of graph columns become
 * TelbetixObjectGra, each carrying its row index, the table's compKey and a GraphComp. The
 * GraphComp comes from the column itself or, when the column's cmp contains "[", from that cmp
 * with row values filled in. initRows has to run before getRows, which returns null until then.
 */
package it.zenviro.transformer.table;

import com.telbetix.field.TelbetixObjectGra;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Table view whose rows replace, column by column, the values that have a graph component with
 * TelbetixObjectGra instances.
 */
public class GraphCompTable extends TelbetixTableWrapper {
    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(GraphCompTable.class.getName());

    /**
     * Null until initRows builds it; getRows returns this list rather than the wrapped rows.
     */
    private List<Map<String, TelbetixObject>> rows = null;
    private final String compKey;

    public GraphCompTable(TelbetixTable telbetixTable, String compKey) {
        super(telbetixTable);
        this.compKey = compKey;
    }

    /**
     * Create the List of rows changing all the not null grfcomp into {@link TelbetixObjectGra}
     */
    public void initRows() {
        rows = new ArrayList<>();
        for (int i = 0; i < getWrapped().getRows().size(); i++) {
            Map<String, TelbetixObject> r = (Map) getWrapped().getRows().get(i);
            // LinkedHashMap keeps the wrapped row's key order in the copy.
            Map<String, TelbetixObject> graphCompRow = new LinkedHashMap<>();
            for (Map.Entry<String, TelbetixObject> entry : r.entrySet()) {
                String k = entry.getKey();
                TelbetixObject v = entry.getValue();
                LOGGER.log(Level.FINE, "*** Getting column by name: {0}", k);
                Column c = getColumnByName(k);
                Object o;
                // A column-level GraphComp is shared by every row of that column.
                if (c != null && c.getGraphComp() != null) {
                    o = new TelbetixObjectGra(v, c, r);
                    ((TelbetixObjectGra) o).setIndex(i);
                    ((TelbetixObjectGra) o).setCompKey(compKey);
                    ((TelbetixObjectGra) o).setGraphComp(c.getGraphComp());
                } else if (c != null && c.getCmp() != null && c.getCmp().contains("[")) {
                    // The cmp is treated as a template: its variables are resolved from the
                    // current row and the result is parsed, so each row can get a different
                    // GraphComp.
                    o = new TelbetixObjectGra(v, c, r);
                    ((TelbetixObjectGra) o).setIndex(i);
                    ((TelbetixObjectGra) o).setCompKey(compKey);
                    String resolvedCmp = TelbetixTableUtils.resolveVarFromRow(c.getCmp(), r);
                    LOGGER.log(Level.FINEST, "*** Resolved cmp i: {0}", resolvedCmp);
                    ((TelbetixObjectGra) o).setGraphComp(GraphComp.fromString(resolvedCmp));
                } else {
                    // Unknown columns and columns without graph settings keep the original object.
                    o = v;
                }
                ((Map) graphCompRow).put(k, o);
            }
            rows.add(graphCompRow);
        }
    }

    @Override
    public List<Map<String, TelbetixObject>> getRows() {
        return rows;
    }
}
