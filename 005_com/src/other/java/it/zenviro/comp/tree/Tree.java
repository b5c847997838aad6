/*
 * A UI component of type TRE that wraps a root tree node and a setup and answers rendering
 * questions from setup attributes and column or object metadata: group cell classes, header icons,
 * images, icons and button CSS classes. The tree listens to its own PropertyChangeSupport: setRoot
 * and setSetup fire an event before storing the new value, and propertyChange then merges the
 * component's TRE attributes into the root's setup and fills empty ACC and TRE attribute sets from
 * the root's setup. getClickItem and getSelFirst check a plain attribute first and then an
 * ACC-keyed one, so the ACC value wins when both are set.
 */
package it.zenviro.comp.tree;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Map;

public class Tree extends BasicTelbetixUIComponent implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	private static final String ROOT_PROPERTY_NAME = "root";
	private static final String SETUP_PROPERTY_NAME = "setup";
	
	/**
	 * getFun and setFun delegate here, so they throw NullPointerException until a root is set.
	 */
	private TelbetixTreeNode root;
	private String filter;
	/**
	 * gets/sets the *SELECTED current object
	 */
	private Object selected;
	private Object userData;	

	/**
	 * PropertyChangeSupport fires nothing when the old and new values are equal and non-null, so
	 * setting the same root or setup again skips propertyChange.
	 */
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this); 

	public Tree() {
		// Registering itself is what routes setRoot and setSetup to propertyChange.
		getPcs().addPropertyChangeListener(this);
	}
	
	public String getCellClass(Map<String, TelbetixObject> myRow, Column column) {
		if (myRow != null && column != null) {
			// Requires a root; the row must contain a value for any column code used below, or
			// getCodice throws.
			Column prev = getRoot().getPrevColumn(column.getCode());
			Column prevGCol = getRoot().getPrevGColumn(column.getCode());
			// When the previous column is a G column its cell code names the class, e.g. code "X1"
			// gives "-telbetix-cell-G " plus the secure form of "cell-G-X1"; otherwise the
			// previous G column is used only if its code ends in "1".
			if (null != prev && prev.isGColumn()) {
				return "-telbetix-cell-G " + TelbetixUtils.getSecureTelbetixStyleClass("cell-G-" + myRow.get(prev.getCode()).getCodice());
			} else if (prevGCol != null && myRow.get(prevGCol.getCode()).getCodice().endsWith("1")) {
				return "-telbetix-cell-G " + TelbetixUtils.getSecureTelbetixStyleClass("cell-G-" + myRow.get(prevGCol.getCode()).getCodice());	
			}
		}

		return "";
	}

	/**
	 * get the click item from current setup
	 * not set item return -1
	 */
	public int getClickItem() {
		// -1 means no click item; a value that is not an integer after trimming throws
		// NumberFormatException.
		int index = -1;
		Setup s = getSetup();
		if (null != s) {
			if (existsAndNotEmptyAttribute("ClickItem")) {
				index = Integer.parseInt(getResolvedAttributeValue("ClickItem").trim());
			}
			if (existsAndNotEmptyAttribute(ComponentType.ACC.getSetupKey(), "ClickItem")) {
				index = Integer.parseInt(getResolvedAttributeValue(ComponentType.ACC, "ClickItem").trim());
			}
		}
		return index;
	}
	
	@Override
	public ComponentType getComponentType() {
		return ComponentType.TRE;
	}

	@Override
	public String getDebugInfo() {
		if (null != root) {
			return root.getDebugInfo();
		}
		return null;
	}

	public String getFilter() {
		return filter;
	}
	
	@Override
	public String getFun() {
		return root.getFun();
	}
	
	private PropertyChangeSupport getPcs() {
		return pcs;
	}

	public TelbetixTreeNode getRoot() {
		return root;
	}

	/**
	 * return current *SELECTED
	 */
	public Object getSelected() {
		return selected;
	}

	/**
	 * returns whether the first node of the tree is selected by default
	 */
	public boolean getSelFirst() {
		// Compared with "Yes" case-sensitively, unlike isDynExpand and similar flags, which ignore
		// case.
		boolean selfirst = false;
		if (existsAndNotEmptyAttribute("SelFirst")) {
			selfirst = "Yes".equals(getResolvedAttributeValue("SelFirst"));
		}
		if (existsAndNotEmptyAttribute(ComponentType.ACC.getSetupKey(), "SelFirst")) {
			selfirst = "Yes".equals(getResolvedAttributeValue(ComponentType.ACC, "SelFirst"));
		}
		return selfirst;
	}

	@Override
	public Setup getSetup() {
		// The setup is created directly in the field without going through setSetup, so no
		// property event fires and the root's setup is not merged.
		if (null == setup) {
			setup = new Setup();
		}
		return setup;
	}

	public Object getUserData() {
		return userData;
	}

	public boolean hasAction() {
		return !getDynamisms().isEmpty();
	}

	public Boolean hasDoubleClick() {
		Collection<Dynamism> dblC = getDynamisms("DblClick");
		// A null collection counts as no double click.
		return dblC != null && !dblC.isEmpty();
	}
	
	public boolean isDynExpand() {
		return (existsAndNotEmptyAttribute("DynExpand") &&
				"Yes".equalsIgnoreCase(getResolvedAttributeValue("DynExpand")));
	}
	
	public boolean isShowColumns() {
		return (existsAndNotEmptyAttribute("ShowColumns") &&
				"Yes".equalsIgnoreCase(getResolvedAttributeValue("ShowColumns")));
	}
	
	public boolean isExpanded() {
		return (existsAndNotEmptyAttribute("Expanded") &&
				"Yes".equalsIgnoreCase(getResolvedAttributeValue("Expanded")));
	}

	public boolean isFilterable() {
		if (existsAndNotEmptyAttribute("FilterEnabled")) {
			return "Yes".equals(getResolvedAttributeValue("FilterEnabled"));
		}
		return false;
	}
	
	public boolean isFiltered() {
		// A filter of only whitespace counts as not filtered.
		return filter != null && !filter.trim().isEmpty();
	}

	public boolean isMenu() {
		// Reads the field rather than getSetup(), so no Setup is created and the result is false
		// until a setup exists.
		return null != setup && "Menu".equals(getResolvedAttributeValue(SetupKey.TRE, "TreeType"));
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
    	String eventName = evt.getPropertyName();
    	
    	// The new value is taken from the event because setRoot and setSetup fire before assigning
    	// their fields.
    	final TelbetixTreeNode r;
    	final Setup s;
    	   
    	if (ROOT_PROPERTY_NAME.equals(eventName)) {
    		// A new root discards the user data tied to the previous one.
    		setUserData(null);
    		r = (TelbetixTreeNode) evt.getNewValue();
    	} else {    		
    		r = getRoot();
    	}
    	
    	if (SETUP_PROPERTY_NAME.equals(eventName)) {
    		s = (Setup) evt.getNewValue();    		
    	} else {
    		s = getSetup();
    	}

    	if ((ROOT_PROPERTY_NAME.equals(eventName) || SETUP_PROPERTY_NAME.equals(eventName)) && null != s) {
    		
    		// Equals the TRE key, since getComponentType() returns TRE.
    		SetupKey setupKey = getComponentType().getSetupKey();
    		Map<String, String> m1 = s.getAttributes(setupKey);
    		
    		if (null != r) {
    			
    			Setup rSetup = r.getSetup();
    			// A root without a setup shares the component's setup object; otherwise the
    			// component's attributes are copied over the root's, replacing equal keys.
    			if (rSetup == null) {
    				r.setSetup(s);
    			} else {
	    			Map<String, String> m2 = rSetup.getAttributes(setupKey);
	    			m2.putAll(m1);
    			}
    			
    			// rSetup was read before r.setSetup, so when the root had no setup both fill-ins
    			// are skipped.
    			if (null != rSetup && s.getAttributes(ComponentType.ACC.getSetupKey()).isEmpty()) {
    				s.setAttributes(ComponentType.ACC.getSetupKey(), rSetup.getAttributes(ComponentType.ACC.getSetupKey()));
    			}
				if (null != rSetup && s.getAttributes(ComponentType.TRE.getSetupKey()).isEmpty()) {
					s.setAttributes(ComponentType.TRE.getSetupKey(), rSetup.getAttributes(ComponentType.TRE.getSetupKey()));
				}
    			
    		}
		}
	}

	/**
	 * sets the filter
	 * @param filter
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	@Override
	public void setFun(String fun) {
		root.setFun(fun);
	}
	
	public void setRoot(TelbetixTreeNode root) {
		this.getPcs().firePropertyChange(ROOT_PROPERTY_NAME, this.root, root);
		this.root = root;
	}

	public void setSelected(Object selected) {
		this.selected = selected;
	}
	
	@Override
	public void setSetup(Setup setup) {
		this.getPcs().firePropertyChange(SETUP_PROPERTY_NAME, this.setup, setup);
		this.setup = setup;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public boolean hasHeaderIcon(Column column) {
		// True only when icons are enabled and the column has a non-empty object with a defined
		// class.
		if (getShowIcons() && null != column && null != column.getOgg() && !"".equals(column.getOgg()) && column.isTelbetixClassDefined()) {
			return true;
		}
		return false;
	}
	
	public Boolean getShowIcons() {
		if (existsAndNotEmptyAttribute("Icone")) {
			return "Yes".equalsIgnoreCase(getResolvedAttributeValue("Icone"));
		}
		return false;
	}
	
	public String getHeaderIconName(Column column) {
		return column.getCanonicalForm();
	}	
	
	public Boolean getShowHeader() {
		if (existsAndNotEmptyAttribute("ShowHeader")) {
			return "Yes".equalsIgnoreCase(
					getResolvedAttributeValue("ShowHeader"));
		}
		// Unlike the other flags, the header defaults to shown when the attribute is missing.
		return Boolean.TRUE;
	}	
	
	public boolean hasImage(Column column, TelbetixObject telbetixObject) {
		// telbetixObject must not be null; a null code fails the last test.
		if (null != column && null != column.getOgg() && "J4;IMG".equals(column.getCanonicalForm()) && !"".equals(telbetixObject.getCodice())&& null != telbetixObject.getCodice()) {
			return true;
		}
		return false;
	}		
	
	public boolean hasIcon(Column column, TelbetixObject telbetixObject) {
		if (null != telbetixObject && null != telbetixObject.getTelbetixClass() && null != telbetixObject.getCodice() && !telbetixObject.getCodice().isEmpty()) {
			// Objects of the ICO, COD_VER or WEBICO classes, or columns whose object contains "[",
			// always get an icon; otherwise icons must be enabled and the class must not be a
			// button, string, text, type "NR" or ";;" form. The column is read only on this
			// branch.
			if (!"J4;ICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) && !"VO;COD_VER".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) && !"J4;WEBICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) && !column.getOgg().contains("[")) {
				if (getShowIcons()) {
					if (!telbetixObject.getCodice().isEmpty() && !"J4;BTN".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) && !"J1;STR".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) && !"J1;TXT".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) && !"NR".equals(telbetixObject.getTelbetixClass().getTipo()) && !";;".equals(telbetixObject.getCanonicalForm())) {
						return true;
					}else{
						return false;
					}
				}else {
					return false;
				}				
			}else{
				return true;
			}
		}else {
			return false;
		}
	}	
	
	public boolean addCssClass(TelbetixObject telbetixObject) {
		// A button gets a CSS class only when its icon is not a WEBICO reference.
		return telbetixObject.isButton() && !buttonIcon(telbetixObject).startsWith("J4;WEBICO;");
	}	
	
	public String buttonIcon(TelbetixObject telbetixObjectSelected) {
		if (telbetixObjectSelected == null || telbetixObjectSelected.getCodice().isEmpty()) {
			return "";
		} else {
			// Keeps the first three parts, e.g. code "J4;WEBICO;fa-star;x" gives
			// "J4;WEBICO;fa-star"; a code with fewer than three parts throws
			// ArrayIndexOutOfBoundsException.
			String[] chunks = telbetixObjectSelected.getCodice().split(";", 5);
			return chunks[0] + ";" + chunks[1] + ";" + chunks[2];		
		}
	}
	
	public String getCssClass(TelbetixObject telbetixObjectSelected) {
		String buttonIcon = buttonIcon(telbetixObjectSelected);
		// WEBICO icons map to their class name, with "fa " added for Font Awesome names, e.g.
		// "J4;WEBICO;fa-star" gives "fa fa-star"; any other value goes through the secure
		// style-class conversion.
		if (buttonIcon.startsWith("J4;WEBICO;")) {
			String classe = buttonIcon.substring("J4;WEBICO;".length());
			if (classe.startsWith("fa-")) {
				classe = "fa "+classe;
			}
			return classe;
		}
		return TelbetixUtils.getSecureTelbetixStyleClass(buttonIcon);
	}
	
}
