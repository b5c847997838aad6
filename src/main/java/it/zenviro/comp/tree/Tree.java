/*
 * Exposes a tree component's options and UI state. Each option is read from setup attributes under
 * the TRE key first, then the ACC key. The tree listens to its own PropertyChangeSupport, so
 * setRoot and setSetup run propertyChange before the field changes. There, ACC and TRE attributes
 * from the root node's setup fill whichever of those attributes the tree's setup lacks. Besides
 * setup-driven flags, it holds the filter, selection, editing node, user data, accordion flag and
 * a typed map of unsetupped attributes. It also parses column totals and counts nodes to choose a
 * fixed layout.
 */
package it.zenviro.comp.tree;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class Tree extends TelbetixTreeNodeDataComponent implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    /**
     * State of the tree kept across reloads that the setup does not hold, each with the type of its
     * value.
     */
    public static enum unsettupped_attribute {
        checkboxFilters(Map.class);

        private final Class<?> attributeType;

        private unsettupped_attribute(final Class<?> attributeType) {
            this.attributeType = attributeType;
        }

        public Class<?> getAttributeType() {
            return attributeType;
        }
    }

    private static final String ROOT_PROPERTY_NAME = "root";
    private static final String SETUP_PROPERTY_NAME = "setup";

    private TelbetixTreeNode editingNode;
    private boolean isEditing;
    private String filter;
    private String columnCode;
    private Object selected;
    private Object userData;
    private boolean accordion;
    private HashMap<String, Object> unsetuppedAttributes;

    private boolean kupLoaded = false;
    public boolean isKupLoaded() {
        return kupLoaded;
    }

    public void setKupLoaded(boolean kupLoaded) {
        this.kupLoaded = kupLoaded;
    }

    /**
     * Built at field initialisation, so it already exists when either constructor registers the
     * tree as its listener.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    public Tree() {
        super();
        // Without this registration, setRoot and setSetup would fire events no one receives, and
        // root attributes would never be merged into the tree's setup.
        pcs.addPropertyChangeListener(this);
    }

    public Tree(String id) {
        super(id);
        pcs.addPropertyChangeListener(this);
    }

    /**
     * Returns -1 when the attribute is missing or empty under both TRE and ACC. The value is
     * trimmed before parsing, so " 3 " gives 3, and a non-numeric value throws
     * NumberFormatException.
     */
    public int getClickItem() {
        int index = -1;
        Setup s = this.getSetup();
        if (null != s && this.existsAndNotEmptyAttr(SetupFieldType.TRE_CLICK_ITEM)) {
            index = Integer.parseInt(getResolvedAttrValue(SetupFieldType.TRE_CLICK_ITEM).trim());
        }
        return index;
    }

    public TelbetixTreeNode getEditingNode() {
        return editingNode;
    }

    public boolean getIsEditing() {
        return isEditing;
    }

    public void setIsEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }


    /**
     * Same rules as getClickItem: -1 when unset, trimmed, and a non-numeric value throws
     * NumberFormatException.
     */
    public int getSelItem() {
        int index = -1;
        Setup s = this.getSetup();
        if (null != s && this.existsAndNotEmptyAttr(SetupFieldType.TRE_SEL_ITEM)) {
            index = Integer.parseInt(getResolvedAttrValue(SetupFieldType.TRE_SEL_ITEM).trim());
        }
        return index;
    }

    /**
     * Null, not an empty string, when neither TRE nor ACC holds a non-empty value.
     */
    public String getSelName() {
        if (this.existsAndNotEmptyAttr(SetupFieldType.TRE_SEL_NAME)) {
            return getResolvedAttrValue(SetupFieldType.TRE_SEL_NAME);
        }
        return null;
    }

    public String getColumnCode() {
        return columnCode;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.TRE;
    }

    @Override
    public String getDebugInfo() {
        if (null != this.getRoot()) {
            return this.getRoot().getDebugInfo();
        }
        return null;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Null when there is no root or the root has no fun.
     */
    @Override
    public String getFun() {
        return this.getRoot() != null && this.getRoot().getFun() != null ? this.getRoot().getFun().toString() : null;
    }

	private PropertyChangeSupport getPcs() {
		return pcs;
	}

	/**
	 * Read-only unless the value equals "No" ignoring case, so a missing value, which resolves to
	 * null, also counts as read-only.
	 */
	public Boolean getReadOnly() {
        return !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_READ_ONLY));
    }

	public Object getSelected() {
        return selected;
    }

	/**
	 * Only the exact, case-sensitive "Yes" enables it, so "yes" gives false.
	 */
	public boolean getSelFirst() {
		boolean selfirst = false;
		if (this.existsAndNotEmptyAttr(SetupFieldType.TRE_SEL_FIRST)) {
			selfirst = "Yes".equals(getResolvedAttrValue(SetupFieldType.TRE_SEL_FIRST));
		}
		return selfirst;
	}

	/**
	 * Defaults to 15 when unset. A set value is trimmed and parsed and throws
	 * NumberFormatException if non-numeric.
	 */
	public int getAutoFilterOn() {
		int index = 15;
		if (this.existsAndNotEmptyAttr(SetupFieldType.TRE_AUTO_FILTER_ON)) {
			index = Integer.parseInt(getResolvedAttrValue(SetupFieldType.TRE_AUTO_FILTER_ON).trim());
		}
		return index;
	}

    /**
     * Lazily creates an empty Setup so callers get an object. It assigns the field directly, so no
     * setup event is fired and no root attributes are merged.
     */
    @Override
    public Setup getSetup() {
        if (null == setup) {
            setup = new Setup();
            return setup;
        }
        return setup;
    }

    /**
     * A popup set on the tree itself wins over the root node's popup.
     */
    @Override
    public UIPopup getUIPopup() {
        if (super.getUIPopup() != null) {
            return super.getUIPopup();
        }
        return this.getRoot() != null ? this.getRoot().getUIPopup() : null;
    }

    public Object getUserData() {
        return userData;
    }

    /**
     * True when any dynamism of any kind is registered.
     */
    public boolean hasAction() {
        return !this.getDynamisms().isEmpty();
    }

    /**
     * A null collection for the "DblClick" event is treated the same as an empty one.
     */
    public Boolean hasDoubleClick() {
        Collection<Dynamism> dblC = this.getDynamisms("DblClick");
        return dblC != null && !dblC.isEmpty();
    }

    @Override
	public boolean isDynExpand() {
        return this.existsAndNotEmptyAttr(SetupFieldType.TRE_DYN_EXPAND)
            && "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.TRE_DYN_EXPAND));
    }

	/**
	 * Same parsing as getClickItem, with -1 meaning no depth limit was set.
	 */
	public int getMaxDepth() {
		int index = -1;
		Setup s = this.getSetup();
		if (null != s && this.existsAndNotEmptyAttr(SetupFieldType.TRE_MAXDEPTH)) {
			index = Integer.parseInt(getResolvedAttrValue(SetupFieldType.TRE_MAXDEPTH).trim());
		}
		return index;
	}

    public boolean isShowColumns() {
    	return this.existsAndNotEmptyAttr(SetupFieldType.TRE_SHOW_COLUMNS)
                && "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.TRE_SHOW_COLUMNS));
    }

    /**
     * Expanded by default; only a non-empty value other than "Yes" (ignoring case), such as "No",
     * collapses it.
     */
    public boolean isExpanded() {
    	return !this.existsAndNotEmptyAttr(SetupFieldType.TRE_EXPANDED)
                || "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.TRE_EXPANDED));
    }

    /**
     * Case-sensitive, unlike isKupFilterable: "yes" gives false here but true there.
     */
    public boolean isFilterable() {
        if (this.existsAndNotEmptyAttr(SetupFieldType.TRE_FILTER_ENABLED)) {
            return "Yes".equals(getResolvedAttrValue(SetupFieldType.TRE_FILTER_ENABLED));
        } else {
            return false;
        }
    }

    /**
     * A whitespace-only filter counts as no filter.
     */
    public boolean isFiltered() {
        return this.filter != null && !this.filter.trim().isEmpty();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events come from setRoot or setSetup before the field is updated. The changed value is
        // therefore read from the event, and the other value from the current getter.
        String eventName = evt.getPropertyName();
        TelbetixTreeNode r;
        if (ROOT_PROPERTY_NAME.equals(eventName)) {
        	// Replacing the root drops the user data tied to the previous content.
        	this.setUserData(null);
            r = ((TelbetixTreeNode) evt.getNewValue());
        } else {
            r = this.getRoot();
        }
        Setup s;
        if (SETUP_PROPERTY_NAME.equals(eventName)) {
            s = (Setup) evt.getNewValue();
        } else {
            s = this.getSetup();
        }
        // Both the setup and the root must be non-null. A setup event carrying null skips merging,
        // and so does a root event carrying null.
        if ((ROOT_PROPERTY_NAME.equals(eventName) || SETUP_PROPERTY_NAME.equals(eventName))
            && null != s && null != r) {
            // Read before the assignment below. A root that had no setup just receives the tree's
            // setup object, and the copy steps are skipped because rSetup stays null.
            Setup rSetup = r.getSetup();
            if (rSetup == null) {
                r.setSetup(s);
            }
            // ACC and TRE attributes are copied from the root's setup only where this tree's own
            // setup has none, so explicitly configured attributes win. During a setup event they
            // are copied into the new setup taken from the event.
            if (null != rSetup && s.getAttributes(ComponentType.ACC.getSetupKey()).isEmpty()) {
                s.setAttributes(ComponentType.ACC.getSetupKey(),
                    rSetup.getAttributes(ComponentType.ACC.getSetupKey()));
            }
            if (null != rSetup && s.getAttributes(ComponentType.TRE.getSetupKey()).isEmpty()) {
                s.setAttributes(ComponentType.TRE.getSetupKey(),
                    rSetup.getAttributes(ComponentType.TRE.getSetupKey()));
            }
        }
    }

    public void setColumnCode(String columnCode) {
        this.columnCode = columnCode;
    }

    public void setEditingNode(TelbetixTreeNode editingNode) {
    	this.editingNode = editingNode;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Precondition: a root must already be set, since the fun is stored on the root node.
     */
    @Override
    public void setFun(String fun) {
        this.getRoot().setFunFromString(fun);
    }

    /**
     * Fired before super.setRoot, so the listener still sees the old root through getRoot().
     * PropertyChangeSupport fires no event when old and new roots are equal and non-null.
     */
    @Override
    public void setRoot(TelbetixTreeNode root) {
        this.getPcs().firePropertyChange(ROOT_PROPERTY_NAME, this.getRoot(), root);
        super.setRoot(root);
    }

	public void setSelected(Object selected) {
		this.selected = selected;
	}

    /**
     * The field still holds the old setup while the listener runs. Setting an equal non-null setup
     * again fires nothing and merges nothing.
     */
    @Override
    public void setSetup(Setup setup) {
        this.getPcs().firePropertyChange(SETUP_PROPERTY_NAME, this.setup, setup);
        this.setup = setup;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /**
     * Needs icons enabled and a column with a non-empty object whose class is defined.
     */
    public boolean hasHeaderIcon(Column column) {
        if (this.getShowIcons() && null != column && null != column.getOgg() && !"".equals(column.getOgg()) && column.isTelbetixClassDefined()) {
            return true;
        }
        return false;
    }

    /**
     * False when unset; otherwise only "Yes" ignoring case enables icons.
     */
    public Boolean getShowIcons() {
        if (this.existsAndNotEmptyAttr(SetupFieldType.TRE_ICONE)) {
            return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_ICONE));
        }
        return false;
    }

    /**
     * Raw value of the same attribute used by getShowIcons, so "Specific" reaches isSpecificIcon
     * but counts as false in getShowIcons.
     */
    public String getIcone() {
        return getResolvedAttrValue(SetupFieldType.TRE_ICONE);
    }

    public String getHeaderIconName(Column column) {
        return column.getCanonicalForm();
    }

    /**
     * Objects are shown unless a non-empty value equal to "No" (ignoring case) is set.
     */
    public boolean isShowObject() {
    	return !this.existsAndNotEmptyAttr(SetupFieldType.TRE_SHOW_OBJ)
    			|| !"No".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.TRE_SHOW_OBJ));
    }

	/**
	 * Gives "" instead of null so callers can use the value directly.
	 */
	public String getDensity() {
		String attr = getResolvedAttrValue(SetupFieldType.TRE_DENSITY);
		return attr == null ? "" : attr; 
	}

    /**
     * The header is shown by default and is hidden only by a non-empty value other than "Yes".
     */
    public Boolean getShowHeader() {
        if (this.existsAndNotEmptyAttr(SetupFieldType.TRE_SHOW_HEADER)) {
            return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_SHOW_HEADER));
        }
        return true;
    }

    /**
     * The column must be an image column and the object must have a non-empty code. telbetixObject
     * must not be null.
     */
    public boolean hasImage(Column column, TelbetixObject telbetixObject) {
        // Checks the column's own canonical form, not the object's class. The object's code must
        // be neither empty nor null.
        if (null != column && null != column.getOgg() && "J4;IMG".equals(column.getCanonicalForm())
            && !"".equals(telbetixObject.getCodice()) && null != telbetixObject.getCodice()) {
            return true;
        }
        return false;
    }

    /**
     * Icon classes, or a column object containing "[", give true whether or not icons are enabled.
     * Otherwise icons must be on, and buttons, strings, texts, class type "NR" and the object form
     * ";;" are excluded. Column is dereferenced only after the object checks pass.
     */
    public boolean hasIcon(Column column, TelbetixObject telbetixObject) {
        if (null != telbetixObject && null != telbetixObject.getTelbetixClass() && null != telbetixObject.getCodice() && !telbetixObject.getCodice().isEmpty()) {
            if ("J4;ICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm())
                || "VO;COD_VER".equals(telbetixObject.getTelbetixClass().getCanonicalForm())
                || "J4;WEBICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm())
                || column.getOgg().contains("[")) {
                return true;
            }
            if (this.getShowIcons()) {
                if (!telbetixObject.getCodice().isEmpty() && !"J4;BTN".equals(telbetixObject.getTelbetixClass().getCanonicalForm())
                    && !"J1;STR".equals(telbetixObject.getTelbetixClass().getCanonicalForm())
                    && !"J1;TXT".equals(telbetixObject.getTelbetixClass().getCanonicalForm())
                    && !"NR".equals(telbetixObject.getTelbetixClass().getTipo())
                    && !";;".equals(telbetixObject.getCanonicalForm())) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Precondition: telbetixObject is non-null. A button whose code is "J4;WEBICO;X;Y" yields
     * "J4;WEBICO;X" from buttonIcon, which starts with "J4;WEBICO;", so it gets no CSS class.
     */
    public boolean addCssClass(TelbetixObject telbetixObject) {
        return telbetixObject.isButton() && !buttonIcon(telbetixObject).startsWith("J4;WEBICO;");
    }

    /**
     * Keeps the first three semicolon-separated parts, e.g. "J4;WEBICO;X;Y" gives "J4;WEBICO;X". A
     * code with fewer than three parts gives "".
     */
    public String buttonIcon(TelbetixObject telbetixObjectSelected) {
        if (telbetixObjectSelected != null && !telbetixObjectSelected.getCodice().isEmpty()) {
            // The limit of 5 caps the split, leaving any further parts inside the last chunk. Only
            // the first three chunks are used, so "A;B" yields 2 chunks and returns "".
            String[] chunks = telbetixObjectSelected.getCodice().split(";", 5);
            return chunks.length > 2 ? chunks[0] + ";" + chunks[1] + ";" + chunks[2] : "";
        } else {
            return "";
        }
    }

    /**
     * Compares the raw Icone attribute, ignoring case.
     */
    public boolean isSpecificIcon() {
        return "Specific".equalsIgnoreCase(this.getIcone());
    }

    @Deprecated
    @Override
    public boolean existsAndNotEmptyAttribute(String attribute) {
        // String-keyed form of existsAndNotEmptyAttr with the same TRE-or-ACC rule.
        return this.existsAndNotEmptyAttribute(SetupKey.TRE, attribute) || this.existsAndNotEmptyAttribute(SetupKey.ACC, attribute);
    }

    @Deprecated
    @Override
    public String getAttributeValue(String attribute) {
        // Optional.orElse evaluates its argument eagerly, so the ACC lookup always runs even when
        // TRE has a value. The same holds for the two overloads below.
        return Optional.ofNullable(getAttributeValue(ComponentType.TRE, attribute))
            .orElse(getAttributeValue(ComponentType.ACC, attribute));
    }

    @Deprecated
    @Override
    public String getResolvedAttributeValue(String attribute) {
        return Optional.ofNullable(getResolvedAttributeValue(SetupKey.TRE, attribute))
            .orElse(getResolvedAttributeValue(SetupKey.ACC, attribute));
    }

    @Deprecated
    @Override
    public String getResolvedAttributeValue(String attribute, VariableContext ctx) {
        return Optional.ofNullable(getResolvedAttributeValue(SetupKey.TRE, attribute, ctx))
            .orElse(getResolvedAttributeValue(SetupKey.ACC, attribute, ctx));
    }

    @Override
    public boolean existsAndNotEmptyAttr(SetupFieldType setupField) {
        // True when either the TRE key or the ACC key holds a non-empty value.
        return this.existsAndNotEmptyAttr(SetupKey.TRE, setupField) || this.existsAndNotEmptyAttr(SetupKey.ACC, setupField);
    }

    @Override
    public String getResolvedAttrValue(SetupFieldType setupField) {
        // ACC is consulted only when the TRE value is null, so an empty TRE string still wins over
        // a non-empty ACC value.
        return Optional.ofNullable(getResolvedAttrValue(ComponentType.TRE, setupField))
            .orElse(getResolvedAttrValue(ComponentType.ACC, setupField));
    }

    @Override
    public List<ComponentType> getViewAs() {
        return VIEWAS_TREE;
    }

    /**
     * Tri-state: null when unset, so the caller can tell "not configured" from an explicit "No".
     */
    @Override
    public Boolean forceKetchup() {
        if (this.existsAndNotEmptyAttr(SetupFieldType.TRE_KETCHUP)) {
            return "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.TRE_KETCHUP));
        } else {
            return null;
        }
    }

    /**
     * @return true when the tree is shown as an accordion (ACC)
     */
    public boolean isAccordion() {
        // Set only through setAccordion, not derived from the setup.
        return accordion;
    }

    public void setAccordion(boolean accordion) {
        this.accordion = accordion;
    }

    public boolean isKupFilterable() {
        // Same attribute as isFilterable, but case-insensitive and without the emptiness check.
        return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_FILTER_ENABLED));
    }

    /**
     * @return the text the nodes are filtered by, empty when none
     */
    public String getGlobalFilterValue() {
        return Optional.ofNullable(getResolvedAttrValue(SetupFieldType.TRE_GLOBAL_FILTER_VALUE)).orElse("");
    }

    /**
     * Tooltips are shown unless ShowTooltip is "No".
     */
    public boolean isShowTooltip() {
        // A missing value resolves to null, which is not "No", so tooltips show.
        return !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_SHOW_TOOLTIP));
    }

    public boolean isShowTotal() {
        // Only "Yes" ignoring case; unset means no total row.
        return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_SHOW_TOTAL));
    }

    /**
     * Totals are computed when the total row is shown.
     */
    public boolean isColumnsTotalsActive() {
        return isShowTotal();
    }

    /**
     * @return the total operation of each column, read from DftTotal: "SUM(A)|AVG(B)" gives A=SUM and
     *         B=AVG
     */
    public Map<String, String> getColumnTotalValue() {
        // LinkedHashMap keeps the order of DftTotal. A repeated column keeps its first position
        // but takes the later operation.
        Map<String, String> columnTotalValue = new LinkedHashMap<>();
        String dftTotal = getResolvedAttrValue(SetupFieldType.TRE_DFT_TOTAL);
        if (dftTotal != null && !dftTotal.trim().isEmpty()) {
            for (String columnOperation : dftTotal.split("\\|")) {
                int open = columnOperation.indexOf('(');
                // Entries without "(", or starting with it, are skipped. For "SUM(A)|X|(B)|AVG(C"
                // only A=SUM and C=AVG are kept, C taking the rest of the text because ")" is
                // missing. The column is not trimmed but the operation is, so " SUM( A )" maps " A
                // " to SUM.
                if (open > 0) {
                    int close = columnOperation.indexOf(')', open);
                    columnTotalValue.put(columnOperation.substring(open + 1, close > 0 ? close : columnOperation.length()),
                            columnOperation.substring(0, open).trim());
                }
            }
        }
        return columnTotalValue;
    }

    public boolean existsUnsetuppedAttribute(unsettupped_attribute attr) {
        // A value cannot be null once stored, because setUnsetuppedAttribute dereferences it. A
        // non-null result therefore means the attribute is present.
        return getUnsetuppedAttribute(attr) != null;
    }

    public Object getUnsetuppedAttribute(unsettupped_attribute attr) {
        // Keyed by the enum constant's name; the caller casts to the type the enum declares.
        return getUnsetuppedAttributes().get(attr.name());
    }

    public Object removeUnsetuppedAttribute(unsettupped_attribute attr) {
        return getUnsetuppedAttributes().remove(attr.name());
    }

    /**
     * The value is rejected unless its class fits the type declared by the enum.
     */
    public void setUnsetuppedAttribute(unsettupped_attribute attr, Object value) {
        // isAssignableFrom accepts subtypes, so checkboxFilters takes any Map implementation such
        // as HashMap. Precondition: value must not be null.
        if (!attr.getAttributeType().isAssignableFrom(value.getClass())) {
            throw new IllegalArgumentException("Type of unsetupped attribute " + attr.name() + " [" + value.getClass().getName()
                + "] does not match the desired one [" + attr.getAttributeType().getName() + "]");
        }
        getUnsetuppedAttributes().put(attr.name(), value);
    }

    private HashMap<String, Object> getUnsetuppedAttributes() {
        // Created on first use, so an unused tree never allocates the map.
        if (unsetuppedAttributes == null) {
            unsetuppedAttributes = new HashMap<>();
        }
        return unsetuppedAttributes;
    }

    public boolean isFixedLayout() {
        // A tree with at least 2000 nodes uses the fixed layout
        return checkNodesMoreThanX(2000);
    }

    private boolean checkNodesMoreThanX(int nrOfNodesToCheck) {
        // Starts at 1 to count the root itself.
        int currentCount = countNode(getRoot(), 1, nrOfNodesToCheck);
        return currentCount >= nrOfNodesToCheck;
    }

    /**
     * Each node is counted once, as part of its parent's child count, before its children are
     * visited. The walk stops as soon as the threshold is reached, so the result can overshoot. A
     * root with 3000 children returns 3001 without descending. Precondition: the root is non-null.
     */
    private int countNode(TelbetixTreeNode node, int currentCount, int nrOfNodesToCheck) {
        int childCount = node.getChildCount();
        currentCount += childCount;
        if (currentCount >= nrOfNodesToCheck) {
            return currentCount;
        } else {
            for(TelbetixTreeNode child: node.getChildren()) {
                currentCount = countNode(child, currentCount, nrOfNodesToCheck);
                if (currentCount >= nrOfNodesToCheck) {
                    return currentCount;
                }
            }
        }
        return currentCount;
    }

}
