/*
 * Holds the state of a box component: its content as a list of node layouts, per-row context menus
 * keyed by each row's ID code, and its selection, sorting, filtering and paging. Most settings are
 * not stored but read on demand from setup attributes through the inherited getResolvedAttrValue,
 * getAttrValue and existsAndNotEmptyAttr, which turn Yes/No strings and numbers into typed values
 * with defaults. View state that the attributes do not hold, such as selected rows, filter text,
 * sort column, page, rows per page, decoded fields and layout, lives in plain fields.
 * getColumnSortValue stays null until resolveColumnDftSort has run.
 */
package it.zenviro.comp.box;

import com.telbetix.util.BoxExbUtil;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.scheda.layout.Layout;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Box extends TelbetixDataComponent implements LayoutContainer {
    private String layoutDebug;
    /**
     * Maps each column name to a descending flag and keeps the column order of the attribute; it
     * is null until resolveColumnDftSort builds it.
     */
    private Map<String, Boolean> columnSortValue;
    /**
     * resolveColumnDftSort only ever sets this to true and never resets it; the setter is the only
     * way back to false.
     */
    private boolean columnsSortActive = false;

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;
    private String sortColumn;

    public static String buttonFun(TelbetixObject telbetixObjectSelected) {
        // The code is split into at most five parts and the fifth is returned, keeping any further
        // semicolons: "a;b;c;d;e;f" gives "e;f". The code needs at least four semicolons, or the
        // index is out of bounds.
        return telbetixObjectSelected.getCodice().split(";", 5)[4];
    }

    public String buttonIcon(TelbetixObject so) {
        return BoxExbUtil.buttonIcon(so);
    }

    public static String buttonTooltip(TelbetixObject so) {
        return BoxExbUtil.getBtnTooltip(so);
    }

    public static String getImageLibrary(TelbetixObject so) {
        return BoxExbUtil.getImageLibrary(so);
    }

    public static boolean hasIcon(TelbetixObject ogg) {
        // Matches only the J4;ICO class exactly; a null object yields false. A null telbetix class is
        // not checked.
        return null != ogg && ("J4;ICO".equals(ogg.getTelbetixClass().getCanonicalForm()));
    }

    /**
     * Debug aggiuntivo
     */
    private String extendedDebug = "";
    /**
     * Contenuto del pannello, modellato come lista di layout in quanto potrebbe essere formato da
     * più nodi, o un albero di elementi
     */
    private List<NodeLayout<LinkedList<BoxObject>>> layouts;
    private TelbetixTreeNode defaultRowObjectMenu;
    /**
     * Map rowObject -> menu per la riga (costruito evitando di inserire nulli)
     */
    private Map<String, TelbetixTreeNode> rowObjectMenuMap;
    private Map<String, TelbetixTreeNode> variableDefaultRowObjectMenuMap;

    private Row selectedRow;
    /**
     * The list starts empty, and setSelectedRows replaces null with a new empty list, so this
     * field is never null.
     */
    private List<Row> selectedRows = new LinkedList<>();
    private Layout layout;
    private String globalFilter;
    /**
     * Pages are counted from 1.
     */
    private int pageSelected = 1;
    /**
     * 0 means the user has made no choice, so getRowsPerPage falls back to the setup page size.
     */
    private int rowsPerPage;
    private List<TelbetixObject> decodedFields;
    private static final String ENABLE_SORT = "EnableSort";

    @Override
    public ComponentType getComponentType() {
        return ComponentType.BOX;
    }

    public String getBtnText(TelbetixObject so) {
        return BoxExbUtil.getBtnText(so);
    }

    public String getDataGridColumns() {
        String cols = getResolvedAttrValue(SetupFieldType.BOX_COLS);
        // A value of "0" is mapped to three columns; any other value, including null, is returned
        // unchanged.
        if (!"0".equals(cols))
            return cols;
        else
            return "3";
    }

    @Override
    public String getDebugInfo() {
        if (null != getData())
            return getData().getDebugInfo();
        else
            return null;
    }

    /**
     * Restituisce il layout di default (ovvero, il primo di quelli disponibili) per la visualizzazione
     */
    public NodeLayout<LinkedList<BoxObject>> getDefaultLayout() {
        // Returns null when no layouts are set or the list is empty.
        return (layouts != null && layouts.size() > 0) ? layouts.get(0) : null;
    }

    @Override
    public TelbetixTreeNode getDefaultRowObjectMenu() {
        return defaultRowObjectMenu;
    }

    @Override
    public String getExtendedDebug() {
        return extendedDebug;
    }

    public String getLayoutName() {
        return getResolvedAttrValue(SetupFieldType.BOX_LAYOUT);
    }

    public List<NodeLayout<LinkedList<BoxObject>>> getLayouts() {
        return layouts;
    }

    /**
     * Restitisce il numero di elementi da visualizzare per pagina
     */
    public int getPageSize() {
        // Reads the raw, unresolved attribute. A missing or non-numeric value throws
        // NumberFormatException, which is why getRowsPerPage calls this only when isPaginator
        // holds.
        return Integer.valueOf(getAttrValue(SetupFieldType.BOX_PAGE_SIZE));
    }

    @Override
    public String getRowObject() {
        if (null != getData()) {
            // Returns the code of the first column whose fill, trimmed and in any case, is K01,
            // skipping null columns and fills. The result is "" when no column matches and null
            // when there is no data.
            return getData()
                    .getColumns()
                    .stream()
                    .filter(
                            c -> (null != c && null != c.getFill() && "K01"
                                    .equalsIgnoreCase(c.getFill().trim())))
                    .map(c -> c.getCode()).findFirst().orElse("");
        } else
            return null;
    }

    public TelbetixTreeNode getRowObjectMenu(Map<String, TelbetixObject> row) {
        if (rowObjectMenuMap == null)
            return null;
        // The row must contain an "ID" entry, whose code is the key written by setRowObjectMenu.
        // The result is null when no menu was ever stored.
        return rowObjectMenuMap.get(row.get("ID").getCodice());
    }

    public int getSelectRow() {
        // -1 means there is no row to select. It is returned when the attribute is absent, empty
        // or not an integer: "2" gives 2, while "x" prints a stack trace and gives -1.
        if (existsAndNotEmptyAttr(SetupFieldType.BOX_SELECT_ROW)) {
            try {
                return Integer.parseInt(getResolvedAttrValue(SetupFieldType.BOX_SELECT_ROW));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public Boolean getSelFirst() {
        // Only "Yes", in any case, turns this on; a missing, empty or other value gives FALSE.
        if (existsAndNotEmptyAttr(SetupFieldType.BOX_SEL_FIRST)) {
            return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BOX_SEL_FIRST));
        }
        return Boolean.FALSE;
    }

    public Row getSelectedRow() {
        return selectedRow;
    }

    public TelbetixTreeNode getVariableDefaultRowObjectMenu(Map<String, TelbetixObject> row) {
        if (variableDefaultRowObjectMenuMap == null)
            return null;
        return variableDefaultRowObjectMenuMap.get(row.get("ID").getCodice());
    }

    @Override
    public List<ComponentType> getViewAs() {
        return VIEWAS_TABLE;
    }

    public boolean isColumnsView() {
        return existsAndNotEmptyAttr(SetupFieldType.BOX_COLS);
    }

    public boolean isPaginator() {
        return existsAndNotEmptyAttr(SetupFieldType.BOX_PAGE_SIZE);
    }

    @Override
    public void setDefaultRowObjectMenu(TelbetixTreeNode defaultRowObjectMenu) {
        this.defaultRowObjectMenu = defaultRowObjectMenu;
    }

    @Override
    public void setExtendedDebug(String info) {
        this.extendedDebug = info;
    }

    /**
     * Imposta i layout possibili per il contenuto del box
     */
    public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts) {
        this.layouts = layouts;
    }

    public void setRowObjectMenu(Map<String, TelbetixObject> row, TelbetixTreeNode rowObjectMenu) {
        // A null menu is ignored, so the map never holds nulls and stays null until the first real
        // menu arrives. A second menu for the same ID code replaces the first.
        if (null != rowObjectMenu) {
            if (null == rowObjectMenuMap)
                rowObjectMenuMap = new HashMap<String, TelbetixTreeNode>();
            rowObjectMenuMap.put(row.get("ID").getCodice(), rowObjectMenu);
        }
    }

    public void setSelectedRow(Row selectedRow) {
        this.selectedRow = selectedRow;
    }

    /**
     * Same as {@link #setSelectedRow(Row)}.
     */
    public void setSelectRow(Row selectedRow) {
        setSelectedRow(selectedRow);
    }

    public void setVariableDefaultRowObjectMenu(Map<String, TelbetixObject> row,
                                                TelbetixTreeNode variableDefaultRowObjectMenu) {
        // Follows the same rules as setRowObjectMenu, using a separate map that
        // getVariableDefaultRowObjectMenu reads.
        if (null != variableDefaultRowObjectMenu) {
            if (null == variableDefaultRowObjectMenuMap)
                variableDefaultRowObjectMenuMap = new HashMap<String, TelbetixTreeNode>();
            variableDefaultRowObjectMenuMap.put(row.get("ID").getCodice(), variableDefaultRowObjectMenu);
        }
    }

    @Override
    public String getLayoutDebug() {
        return layoutDebug;
    }

    @Override
    public void setLayoutDebug(String info) {
        this.layoutDebug=info;

    }

    public Map<String, Boolean> getColumnSortValue() {
        return columnSortValue;
    }

    public void resolveColumnDftSort() {
        // The map is rebuilt on every call, so an earlier sort is discarded even when the
        // attribute is now empty.
        columnSortValue = new LinkedHashMap<String, Boolean>();
        if (existsAndNotEmptyAttr(SetupFieldType.BOX_DFT_SORT) && !getResolvedAttrValue(SetupFieldType.BOX_DFT_SORT).isEmpty()) {
            columnsSortActive = true;
            String dftSort = getResolvedAttrValue(SetupFieldType.BOX_DFT_SORT);
            // Entries are separated by pipes, each written as column or column,D: "NAME,D|CODE"
            // gives NAME descending, then CODE ascending.
            List<String> columnsToSort = Arrays.asList(dftSort.split("\\|"));
            columnsToSort.stream().forEach(colToSort -> {
                Boolean descend = false;
                String field = colToSort;
                int commaPos = colToSort.indexOf(",");
                // A comma at position 0 is not treated as a separator, so ",D" is kept whole as a
                // field name. Any suffix other than exactly "D" means ascending.
                if (commaPos > 0) {
                    field = colToSort.substring(0, commaPos);
                    commaPos++;
                    descend = colToSort.substring(commaPos).equals("D");
                }
                // A repeated column keeps its first position in the map but takes the direction of
                // its last occurrence.
                columnSortValue.put(field, descend);
            });
        }
    }

    public boolean isColumnsSortActive() {
        return columnsSortActive;
    }

    public void setColumnsSortActive(boolean columnsSortActive) {
        this.columnsSortActive = columnsSortActive;
    }

    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public boolean isEnableSort() {
        if (existsAndNotEmptyAttr(SetupFieldType.BOX_ENABLE_SORT)) {
            return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BOX_ENABLE_SORT));
        }
        return false;
    }

    public String getBadgeCol() {
        return getResolvedAttrValue(SetupFieldType.BOX_BADGE_COL);
    }

    /**
     * The rows chosen in multi-selection mode; the list is the live selection.
     */
    @Override
    public List<Row> getSelectedRows() {
        return selectedRows;
    }

    @Override
    public void setSelectedRows(List<Row> selectedRows) {
        this.selectedRows = selectedRows == null ? new LinkedList<>() : selectedRows;
    }

    public boolean isMultiSelect() {
        // Multi-selection needs "Yes", whereas selection and tooltip below stay on unless the
        // value is "No". A missing attribute therefore disables multi-select but keeps those two
        // shown.
        return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BOX_MULTI_SELECT));
    }

    /**
     * The selected box is highlighted unless ShowSelection is "No".
     */
    public boolean isShowSelection() {
        return !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BOX_SHOW_SELECTION));
    }

    public boolean isShowTooltip() {
        return !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BOX_SHOW_TOOLTIP));
    }

    public boolean isShowGlobalFilter() {
        return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BOX_GLOBAL_FILTER));
    }

    public Boolean getShowIcons() {
        return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.BOX_ICONE));
    }

    /**
     * @return the text the rows are filtered by, null when none
     */
    public String getGlobalFilter() {
        return globalFilter;
    }

    public void setGlobalFilter(String globalFilter) {
        this.globalFilter = globalFilter;
    }

    /**
     * @return the column the boxes are sorted by, null when none
     */
    public String getSortBy() {
        return getSortColumn();
    }

    public int getPageSelected() {
        return pageSelected;
    }

    public void setPageSelected(int pageSelected) {
        this.pageSelected = pageSelected;
    }

    /**
     * @return the rows per page chosen by the user, otherwise the page size of the setup, 0 without
     *         pagination
     */
    public int getRowsPerPage() {
        // A positive user value overrides the setup. Without one, a page size of 10 gives 10, and
        // a missing page-size attribute gives 0.
        if (rowsPerPage > 0) {
            return rowsPerPage;
        }
        return isPaginator() ? getPageSize() : 0;
    }

    public void setRowsPerPage(int rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
    }

    /**
     * @return the number of the card layout of the boxes, 0 when none is set
     */
    public int getLayoutNumber() {
        String number = getResolvedAttrValue(SetupFieldType.BOX_LAYOUT_NUMBER);
        // Only plain digits after trimming count: " 12 " gives 12, while "-1" or "a" gives 0.
        return number != null && number.trim().matches("\\d+") ? Integer.parseInt(number.trim()) : 0;
    }

    public String getDftGroup() {
        return attrOrEmpty(SetupFieldType.BOX_DFT_GROUP);
    }

    public String getDftLabel() {
        return attrOrEmpty(SetupFieldType.BOX_DFT_LABEL);
    }

    public String getDftColSize() {
        return attrOrEmpty(SetupFieldType.BOX_DFT_COLSIZE);
    }

    private String attrOrEmpty(SetupFieldType field) {
        String value = getResolvedAttrValue(field);
        // Null becomes "", so the three Dft getters never return null.
        return value == null ? "" : value;
    }

    /**
     * @return the objects of the JL fields with their decoded text, null until they are decoded
     */
    public List<TelbetixObject> getDecodedFields() {
        return decodedFields;
    }

    public void setDecodedFields(List<TelbetixObject> decodedFields) {
        this.decodedFields = decodedFields;
    }

    /**
     * @return the layout read for the boxes (the "Layout" attribute), null when none
     */
    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public boolean isSwipeDisabled() {
        // Reads the raw attribute rather than the resolved one, unlike most of the flags here.
        return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.BOX_DISABLE_SWIPE));

    }
}
