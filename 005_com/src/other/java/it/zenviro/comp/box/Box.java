/*
 * Backs a box component: static helpers read the parts of a selected object's semicolon-separated
 * code (icon, tooltip, function), and the instance holds the table data and a list of layouts,
 * with grid settings read from the "Cols", "Columns" and "Layout" setup attributes. For styling,
 * it contributes no styles of its own and instead reports the chain of enclosing style containers
 * up to the page.
 */
package it.zenviro.comp.box;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.matrix.UITelbetixTable;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Box extends BasicTelbetixUIComponent implements StylesContainer {

    /**
     * Splits into at most five parts, so the fifth part keeps any later semicolons:
     * "A;B;C;Tip;F(x;y)" gives "F(x;y)"; a code with fewer than four semicolons throws
     * ArrayIndexOutOfBoundsException, and a null object throws NullPointerException.
     */
    public static String buttonFun(final TelbetixObject telbetixObjectSelected) {
        String buttonFun = telbetixObjectSelected.getCodice().split(";", 5)[4];
        return buttonFun;
    }

    /**
     * For "A;B;C;Tip;F" returns "A;B;C"; a button code with fewer than two semicolons throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String buttonIcon(final TelbetixObject telbetixObjectSelected) {

        // only button objects carry an icon in the first three fields of their code
        if (telbetixObjectSelected == null || telbetixObjectSelected.getCodice().isEmpty() || !"J4;BTN".equals(telbetixObjectSelected.getTelbetixClass().getCanonicalForm())) {
            return "";
        }
        String[] chunks = telbetixObjectSelected.getCodice().split(";", 5);
        return chunks[0] + ";" + chunks[1] + ";" + chunks[2];
    }

    /**
     * Takes the fourth part, so "A;B;C;Tip;F" gives "Tip"; it needs at least four semicolons in
     * the code.
     */
    public static String buttonTooltip(final TelbetixObject telbetixObjectSelected) {
        String buttonTooltip = telbetixObjectSelected.getCodice().split(";", 5)[3];
        return buttonTooltip;
    }


    /**
     * True only for a non-null object whose class canonical form is exactly "J4;ICO".
     */
    public static boolean hasIcon(TelbetixObject ogg) {
        if (null == ogg) {
            return false;
        }

        if ("J4;ICO".equals(ogg.getTelbetixClass().getCanonicalForm())) {
            return true;
        }

        return false;
    }


    private static final String COLS = "Cols";
    private static final long serialVersionUID = 1L;

    @Override
    public String getClassId() {
        // Prefixes the normalized id with a dot and adds a trailing space, so an id "box1" becomes
        // ".box1 ".
        return "." + getNormId()+ " ";
    }

    public String getColumns() {
        return getResolvedAttributeValue("Columns");
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.BOX;
    }

    private UITelbetixTable data = null;
    private String extendedDebug = "";

    public UITelbetixTable getData() {
        return data;
    }

    /**
     * Uses the "Cols" attribute when it is present and not empty, otherwise falls back to a
     * three-column grid; note that getColumns reads the separate "Columns" attribute.
     */
    public String getDataGridColumns() {
        if (existsAndNotEmptyAttribute(COLS)) {
            return getResolvedAttributeValue(COLS);
        }
        return "3";
    }

    @Override
    public String getDebugInfo() {
        if (null != getData()) {
            return getData().getDebugInfo();
        }
        return null;
    }

    private List<NodeLayout<LinkedList<BoxObject>>> layouts;

    /**
     * setLayouts must have been called first, since a null list throws NullPointerException here;
     * an empty list yields null.
     */
    public NodeLayout<LinkedList<BoxObject>> getDefaultLayout() {
        return layouts.size() > 0 ? layouts.get(0) : null;
    }

    @Override
    public String getExtendedDebug() {
        return extendedDebug;
    }

    public String getLayoutName() {
        return getResolvedAttributeValue("Layout");
    }

    public List<NodeLayout<LinkedList<BoxObject>>> getLayouts() {
        return layouts;
    }

    @Override
    public Map<String, Map<String, String>> getStyles() {
        return null;
    }

    /**
     * Walks upward from the parent component of this box's section, then through each ancestor's
     * section parent, keeping only style containers in order from nearest to farthest, and always
     * appends the page last; this box must belong to a section.
     */
    @Override
    public List<StylesContainer> getStylesContainerAncestors() {

        List<StylesContainer> ancestorsStyleComponents = new LinkedList<StylesContainer>();

        TelbetixUIComponent component = getSection().getParentComponent();

        while (component!=null) {
            if (component instanceof StylesContainer) {
                ancestorsStyleComponents.add((StylesContainer)component);
            }
            component = component.getSection()!=null ? component.getSection().getParentComponent() : null;
        }
        
        ancestorsStyleComponents.add(getWebup());

        return ancestorsStyleComponents;
    }

    public boolean isColumnsView() {
        // Stricter than getDataGridColumns: a "Cols" value of only whitespace does not count as a
        // columns view.
        return existsAndNotEmptyAttribute(COLS) && !getResolvedAttributeValue("Cols").trim().isEmpty();
    }

    public void setData(UITelbetixTable data) {
        this.data = data;
        // Sets the back-reference so the table knows its owning box; passing null throws
        // NullPointerException after the field is already cleared.
        this.data.setComponent(this);
    }

    public void setExtendedDebug(final String info) {
        extendedDebug = info;
    }

    public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts) {
        this.layouts = layouts;
    }

    @Override
    public void setStyles(Map<String, Map<String, String>> styles) {
    }

}
