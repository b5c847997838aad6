package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Map view over a backing map that is used directly, so changes made through the Row reach the map
 * passed to the constructor and back.
 */
public class Row implements Serializable, Map<String, TelbetixObject> {

    private static final long serialVersionUID = 1L;

    private final Map<String, TelbetixObject> row;

    private TelbetixTreeNode rowObjectMenu;

    private TelbetixTreeNode variableDefaultRowObjectMenu;

    public Row(Map<String, TelbetixObject> row) {
        this.row = row;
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
    public Set<Entry<String, TelbetixObject>> entrySet() {
        return row.entrySet();
    }

    @Override
    public void forEach(BiConsumer<? super String, ? super TelbetixObject> action) {
        row.forEach(action);
    }

    @Override
    public TelbetixObject get(Object key) {
        return row.get(key);
    }

    public String getRowId() {
        // Throws NullPointerException when the row has no RowId entry.
        return row.get(TelbetixTable.ROW_KEY_NAME).getCodice();
    }

    public String getGroupingRowColumnCode() {
        // Throws NullPointerException when the row has no groupingRowColumnCode entry.
        return row.get("groupingRowColumnCode").getCodice();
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
    public TelbetixObject put(String key, TelbetixObject value) {
        return row.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends TelbetixObject> m) {
        row.putAll(m);
    }

    @Override
    public TelbetixObject remove(Object key) {
        return row.remove(key);
    }

    @Override
    public int size() {
        return row.size();
    }

    @Override
    public Collection<TelbetixObject> values() {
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
}
