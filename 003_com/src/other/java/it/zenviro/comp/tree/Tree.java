/*
 * Holds the state and setup-driven options of a tree component whose data is a root
 * TelbetixTreeNode. The tree listens to its own PropertyChangeSupport, so setRoot and setSetup
 * fire an event that propertyChange handles synchronously before the new value is stored. That
 * handler gives a root with no Setup the component's Setup, and fills empty TRE and ACC attribute
 * sets of the component Setup from the root's. Option getters read attributes through
 * existsAndNotEmptyAttr and getResolvedAttrValue, which look under TRE first and fall back to ACC.
 * Icon, image and button helpers classify a Column and TelbetixObject for rendering.
 */
package it.zenviro.comp.tree;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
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
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class Tree extends BasicTelbetixUIComponent implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	private static final String ROOT_PROPERTY_NAME = "root";

	private static final String SETUP_PROPERTY_NAME = "setup";

	/**
	 * Data root of the tree; its Setup and this component's Setup are reconciled in propertyChange
	 * whenever either one is replaced.
	 */
	private TelbetixTreeNode root;
	private TelbetixTreeNode editingNode;
	private boolean isEditing;

	private String filter;
	private String columnCode;
	private Object selected;
	/**
	 * Free slot for callers; it is reset to null each time a new root is set.
	 */
	private Object userData;
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	public Tree() {
		// Without this registration setRoot and setSetup would store their values without merging
		// default attributes between the root and the Setup.
		pcs.addPropertyChangeListener(this);
	}

	/**
	 * Returns the trimmed TRE_CLICK_ITEM value as an int, e.g. " 2 " gives 2, or -1 when it is
	 * absent or empty; a non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	public int getClickItem() {
		int index = -1;
		Setup s = getSetup();
		if (null != s && existsAndNotEmptyAttr(SetupFieldType.TRE_CLICK_ITEM)) {
			String value = getResolvedAttrValue(SetupFieldType.TRE_CLICK_ITEM).trim();
			index = Integer.parseInt(value);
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
	 * Same parsing as getClickItem, applied to TRE_SEL_ITEM: -1 when unset, NumberFormatException
	 * when the value is not an integer.
	 */
	public int getSelItem() {
		int index = -1;
		Setup s = getSetup();
		if (null != s && existsAndNotEmptyAttr(SetupFieldType.TRE_SEL_ITEM)) {
			String value = getResolvedAttrValue(SetupFieldType.TRE_SEL_ITEM).trim();
			index = Integer.parseInt(value);
		}
		return index;

	}

	/**
	 * Null when TRE_SEL_NAME is absent or empty, otherwise its resolved value, not trimmed.
	 */
	public String getSelName() {
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_SEL_NAME)) {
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
		// Delegates to the root node and returns null while no root is set.
		if (null != root)
			return root.getDebugInfo();
		return null;
	}

	public String getFilter() {
		return filter;
	}

	@Override
	public String getFun() {
		// Reads the function from the root node, so a root must be set first.
		return root.getFun() == null ? null : root.getFun().toString();
	}

	private PropertyChangeSupport getPcs() {
		return pcs;
	}

	public Boolean getReadOnly() {
		// A missing attribute resolves to null, which equalsIgnoreCase treats as unequal to No, so
		// the tree is read-only unless the value is No in any case.
		return !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_READ_ONLY));
	}

	public TelbetixTreeNode getRoot() {
		return root;
	}

	public Object getSelected() {
		return selected;
	}

	public boolean getSelFirst() {
		boolean selfirst = false;
		// Unlike most flags here the comparison is case-sensitive, so yes or YES gives false.
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_SEL_FIRST)) {
			selfirst = "Yes".equals(getResolvedAttrValue(SetupFieldType.TRE_SEL_FIRST));
		}
		return selfirst;
	}

	@Override
	public Setup getSetup() {
		// Creates an empty Setup on first use, so this getter always returns a non-null Setup to
		// the option getters and to propertyChange.
		if (null == this.setup)
			this.setup = new Setup();
		return this.setup;
	}

	@Override
	public UIPopup getUIPopup() {
		// A popup set on the component wins; otherwise the root node's popup is used, or null when
		// there is no root.
		if (super.getUIPopup() != null)
			return super.getUIPopup();
		return root != null ? root.getUIPopup() : null;
	}

	public Object getUserData() {
		return userData;
	}

	public boolean hasAction() {
		return !getDynamisms().isEmpty();
	}

	public Boolean hasDoubleClick() {
		// Only dynamisms registered under DblClick count, and a null collection is treated like an
		// empty one.
		final Collection<Dynamism> dblC = getDynamisms("DblClick");
		return dblC != null && !dblC.isEmpty();
	}

	public boolean hasExpandDyn() {
		final List<Dynamism> expandDyn = getDynamisms("Expand");
		return expandDyn != null && !expandDyn.isEmpty();
	}

	public boolean isDynExpand() {
		// These Yes flags ignore case and are false when the attribute is absent.
		return existsAndNotEmptyAttr(SetupFieldType.TRE_DYN_EXPAND)
				&& "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_DYN_EXPAND));
	}

	public boolean isShowColumns() {
		return existsAndNotEmptyAttr(SetupFieldType.TRE_SHOW_COLUMNS)
				&& "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_SHOW_COLUMNS));
	}

	public boolean isExpanded() {
		return existsAndNotEmptyAttr(SetupFieldType.TRE_EXPANDED)
				&& "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_EXPANDED));
	}

	public boolean isFilterable() {
		// Case-sensitive like getSelFirst, so only the exact value Yes enables filtering.
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_FILTER_ENABLED))
			return "Yes".equals(getResolvedAttrValue(SetupFieldType.TRE_FILTER_ENABLED));
		else
			return false;
	}

	public boolean isFiltered() {
		// Blank text counts as no filter, e.g. "  " gives false.
		return filter != null && !filter.trim().isEmpty();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String eventName = evt.getPropertyName();
		TelbetixTreeNode r;
		// For a root event the node is taken from the event, because setRoot fires before
		// assigning this.root and getRoot would still return the old node; user data is cleared on
		// every root change.
		if (ROOT_PROPERTY_NAME.equals(eventName)) {
			this.setUserData(null);
			r = (TelbetixTreeNode) evt.getNewValue();
		} else
			r = getRoot();

		Setup s;
		// Likewise this.setup still holds the old value during a setup event, and a null new Setup
		// skips the merge; for a root event getSetup creates an empty Setup when none exists.
		if (SETUP_PROPERTY_NAME.equals(eventName))
			s = (Setup) evt.getNewValue();
		else
			s = getSetup();
		// Check and apply default attributes
		if ((ROOT_PROPERTY_NAME.equals(eventName) || SETUP_PROPERTY_NAME.equals(eventName)) && null != s && null != r) {
			Setup rSetup = r.getSetup();
			// A root without its own Setup adopts the component's; rSetup keeps its null, so the
			// attribute copies below are skipped in that case.
			if (rSetup == null) {
				r.setSetup(s);
			}

			// The component Setup takes the root's ACC attributes only when it has none, and the
			// TRE copy follows the same rule, so attributes already in s are kept.
			if (null != rSetup && s.getAttributes(ComponentType.ACC.getSetupKey()).isEmpty()) {
				s.setAttributes(ComponentType.ACC.getSetupKey(), rSetup.getAttributes(ComponentType.ACC.getSetupKey()));

			}
			if (null != rSetup && s.getAttributes(ComponentType.TRE.getSetupKey()).isEmpty()) {
				s.setAttributes(ComponentType.TRE.getSetupKey(), rSetup.getAttributes(ComponentType.TRE.getSetupKey()));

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

	@Override
	public void setFun(String fun) {
		// Hands the string to the root node for parsing, so a root must already be set.
		root.setFunFromString(fun);
	}

	public void setRoot(TelbetixTreeNode root) {
		// The event fires before the field is assigned; firePropertyChange sends nothing when old
		// and new values are equal and non-null, so setting the same root again neither clears
		// user data nor reruns the merge.
		getPcs().firePropertyChange(ROOT_PROPERTY_NAME, this.root, root);
		this.root = root;
	}

	public void setSelected(Object selected) {
		this.selected = selected;
	}

	@Override
	public void setSetup(Setup setup) {
		// Fired before assignment like setRoot, so propertyChange reads the incoming Setup from
		// the event.
		getPcs().firePropertyChange(SETUP_PROPERTY_NAME, this.setup, setup);
		this.setup = setup;
	}

	/**
	 * Set an object to store general info.
	 * 
	 * @param userData
	 */
	public void setUserData(final Object userData) {
		this.userData = userData;
	}

	/**
	 * An icon needs the icons flag, a non-empty object code and a defined Telbetix class.
	 */
	public boolean hasHeaderIcon(Column column) {
		if (getShowIcons() && null != column && null != column.getOgg() && !"".equals(column.getOgg()) && column.isTelbetixClassDefined())
			return true;
		return false;
	}

	public Boolean getShowIcons() {
		// False when TRE_ICONE is absent; otherwise Yes in any case turns icons on.
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_ICONE)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_ICONE));
		} else {
			return false;
		}
	}

	public String getIcone() {
		// Returns the raw resolved TRE_ICONE value, which getShowIcons reduces to a flag.
		return getResolvedAttrValue(SetupFieldType.TRE_ICONE);
	}

	public String getHeaderIconName(Column column) {
		return column.getCanonicalForm();
	}

	public Boolean getShowHeader() {
		if (existsAndNotEmptyAttr(SetupFieldType.TRE_SHOW_HEADER)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TRE_SHOW_HEADER));
		} else {
			return false;
		}
	}

	public boolean hasImage(Column column, TelbetixObject telbetixObject) {
		// True for a column whose canonical form is J4;IMG and an object with a non-empty code;
		// telbetixObject must be non-null whenever those column checks pass.
		if (null != column && null != column.getOgg()
				&& "J4;IMG".equals(column.getCanonicalForm())
				&& !"".equals(telbetixObject.getCodice()) && null != telbetixObject.getCodice())
			return true;
		return false;

	}

	public boolean hasIcon(Column column, TelbetixObject telbetixObject) {
		// An object with no class, or with a null or empty code, gets no icon.
		if (null == telbetixObject || null == telbetixObject.getTelbetixClass() || null == telbetixObject.getCodice() || telbetixObject.getCodice().isEmpty())
			return false;
		// The three listed class forms, or a column object containing [, give an icon whatever the
		// icons flag says; column and its getOgg are read only when the class does not match, and
		// must then be non-null.
		if (("J4;ICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm())
				|| "VO;COD_VER".equals(telbetixObject.getTelbetixClass().getCanonicalForm())
				|| "J4;WEBICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm()))
				|| column.getOgg().contains("[")) {
			return true;
		} else if (getShowIcons()) {
			if (telbetixObject.getCodice().isEmpty()
					|| "J4;BTN".equals(telbetixObject.getTelbetixClass().getCanonicalForm())
					|| "J1;STR".equals(telbetixObject.getTelbetixClass().getCanonicalForm())
					|| "J1;TXT".equals(telbetixObject.getTelbetixClass().getCanonicalForm())
					|| "NR".equals(telbetixObject.getTelbetixClass().getTipo())
					|| ";;".equals(telbetixObject.getCanonicalForm()))
				return false;
			else
				return true;
		} else
			return false;

	}

	public boolean addCssClass(TelbetixObject telbetixObject) {
		// Code J4;WEBICO;X;Y is cut to J4;WEBICO;X and gets no class, while a bare J4;WEBICO keeps
		// the class because the trailing separator is missing.
		return telbetixObject.isButton() && !buttonIcon(telbetixObject).startsWith("J4;WEBICO;");
	}

	public String buttonIcon(TelbetixObject telbetixObjectSelected) {
		if (telbetixObjectSelected != null && !telbetixObjectSelected.getCodice().isEmpty()) {
			// Keeps at most the first three semicolon-separated parts: A;B;C;D;E gives A;B;C and
			// A;B stays A;B; a null object or an empty code gives an empty string.
			String[] chunks = telbetixObjectSelected.getCodice().split(";", 5);
			return String.join(";", Arrays.copyOf(chunks, Math.min(3, chunks.length)));
		} else {
			return "";
		}
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}

	@Override
	@Deprecated
	public boolean existsAndNotEmptyAttribute(String attribute) {
		return existsAndNotEmptyAttribute(SetupKey.TRE, attribute) || existsAndNotEmptyAttribute(SetupKey.ACC, attribute);
	}

	@Override
	@Deprecated
	public String getAttributeValue(String attribute) {
		// Both lookups run because orElse evaluates its argument eagerly; the TRE value is
		// returned when non-null, else the ACC one.
		return Optional.ofNullable(getAttributeValue(ComponentType.TRE, attribute)).orElse(getAttributeValue(ComponentType.ACC, attribute));
	}

	@Override
	@Deprecated
	public String getResolvedAttributeValue(String attribute) {
		return Optional.ofNullable(getResolvedAttributeValue(SetupKey.TRE, attribute)).orElse(getResolvedAttributeValue(SetupKey.ACC, attribute));
	}

	@Override
	@Deprecated
	public String getResolvedAttributeValue(String attribute, VariableContext ctx) {
		return Optional.ofNullable(getResolvedAttributeValue(SetupKey.TRE, attribute, ctx))
				.orElse(getResolvedAttributeValue(SetupKey.ACC, attribute, ctx));
	}

	@Override
	public boolean existsAndNotEmptyAttr(SetupFieldType setupField) {
		// A field counts as present if either the TRE or the ACC section has it, matching the
		// fallback in getResolvedAttrValue.
		return existsAndNotEmptyAttr(SetupKey.TRE, setupField) || existsAndNotEmptyAttr(SetupKey.ACC, setupField);
	}

	@Override
	public String getResolvedAttrValue(SetupFieldType setupField) {
		// TRE takes precedence and ACC supplies the value whenever TRE yields null, so a field set
		// only under ACC is still read by every TRE option getter.
		return Optional.ofNullable(getResolvedAttrValue(ComponentType.TRE, setupField)).orElse(getResolvedAttrValue(ComponentType.ACC, setupField));
	}

}
