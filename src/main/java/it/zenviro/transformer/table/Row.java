package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * A row of a table: its cells by column code. A row built from cells uses that map directly, so
 * changes made through the Row reach it and back; a row built from objects wraps each object in a
 * new {@link Cell}.
 */
public class Row implements Serializable, Map<String, Cell> {

    private static final long serialVersionUID = 1L;

    private static final String GROUPING_ROW_COLUMN_CODE = "groupingRowColumnCode";
    private static final String HEADER = "HEADER";
    private static final String FOOTER = "FOOTER";

    private final Map<String, Cell> row;

    private TelbetixTreeNode rowObjectMenu;

    private TelbetixTreeNode variableDefaultRowObjectMenu;

    private boolean unselectable;

    /**
     * Wraps each object in a cell, keeping the order of the map; a null object gets no cell, so
     * get answers null for it.
     */
    public Row(Map<String, TelbetixObject> row) {
        this.row = new LinkedHashMap<>();
        if (null != row) {
            row.forEach((k, v) -> {
                if (null != v) {
                    this.row.put(k, new Cell(v));
                }
            });
        }
    }

    /**
     * Uses the cells as they are (the flag only tells this constructor from the one that takes
     * objects).
     */
    public Row(Map<String, Cell> cells, boolean useCells) {
        this.row = cells;
    }

    @Override
    public void clear() {
        row.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return row.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return row.containsValue(value);
    }

    @Override
    public Set<Entry<String, Cell>> entrySet() {
        return row.entrySet();
    }

    @Override
    public void forEach(BiConsumer<? super String, ? super Cell> action) {
        row.forEach(action);
    }

    @Override
    public Cell get(Object key) {
        return row.get(key);
    }

    public String getRowId() {
        // Throws NullPointerException when the row has no RowId entry.
        return row.get(TelbetixTable.ROW_KEY_NAME).getTelbetixObject().getCodice();
    }

    public String getGroupingRowColumnCode() {
        // Throws NullPointerException when the row has no groupingRowColumnCode entry.
        return row.get(GROUPING_ROW_COLUMN_CODE).getTelbetixObject().getCodice();
    }

    private boolean isGroupingRow(String kind) {
        Cell c = row.get(GROUPING_ROW_COLUMN_CODE);
        return null != c && null != c.getTelbetixObject() && kind.equals(c.getTelbetixObject().getParametro());
    }

    /**
     * A group header added by the grouping of a table.
     */
    public boolean isHeaderRow() {
        return isGroupingRow(HEADER);
    }

    /**
     * A group footer (totals) added by the grouping of a table.
     */
    public boolean isFooterRow() {
        return isGroupingRow(FOOTER);
    }

    public boolean isUnselectable() {
        return unselectable;
    }

    public void setUnselectable(boolean unselectable) {
        this.unselectable = unselectable;
    }

    /**
     * The column code of the first cell that has the focus, null when none has it.
     */
    public String getFocusedCellColumn() {
        return row.entrySet().stream()
                .filter(e -> null != e.getValue() && null != e.getValue().getCellCmp() && e.getValue().getCellCmp().isFocused())
                .map(Entry::getKey).findFirst().orElse(null);
    }

    /**
     * The objects of the cells, by column code, in the row's order.
     */
    public Map<String, TelbetixObject> toTelbetixObjectMap() {
        Map<String, TelbetixObject> m = new LinkedHashMap<>();
        row.forEach((k, v) -> m.put(k, null == v ? null : v.getTelbetixObject()));
        return m;
    }

    @Override
    public boolean isEmpty() {
        return row.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return row.keySet();
    }

    @Override
    public Cell put(String key, Cell value) {
        return row.put(key, value);
    }

    /**
     * Puts the object in a new cell.
     */
    public Cell putTelbetixObject(String key, TelbetixObject value) {
        return row.put(key, new Cell(value));
    }

    @Override
    public void putAll(Map<? extends String, ? extends Cell> m) {
        row.putAll(m);
    }

    @Override
    public Cell remove(Object key) {
        return row.remove(key);
    }

    @Override
    public int size() {
        return row.size();
    }

    @Override
    public Collection<Cell> values() {
        return row.values();
    }

    public TelbetixTreeNode getRowObjectMenu() {
        return this.rowObjectMenu;
    }

    public void setRowObjectMenu(TelbetixTreeNode menu) {
        this.rowObjectMenu = menu;
    }

    public TelbetixTreeNode getVariableDefaultRowObjectMenu() {
        return this.variableDefaultRowObjectMenu;
    }

    public void setVariableDefaultRowObjectMenu(TelbetixTreeNode menu) {
        this.variableDefaultRowObjectMenu = menu;
    }

    /**
     * The entries of the row's object menu followed by those of its default menu, in their order.
     */
    public List<TelbetixTreeNode> getAllRowObjects() {
        List<TelbetixTreeNode> l = new ArrayList<>();
        if (null != rowObjectMenu) {
            l.addAll(rowObjectMenu.getChildren());
        }
        if (null != variableDefaultRowObjectMenu) {
            l.addAll(variableDefaultRowObjectMenu.getChildren());
        }
        return l;
    }

    @Override
    public String toString() {
        return row.toString();
    }
}
