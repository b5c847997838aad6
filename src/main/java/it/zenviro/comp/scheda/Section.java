package it.zenviro.comp.scheda;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.data.IdentifiableComponent;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;

/**
 * The Class Section.
 */
public class Section implements IdentifiableComponent, IdentifiableComponentComposite {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The components. */
	public List<TelbetixUIComponent> components = new LinkedList<TelbetixUIComponent>();

	/** The key. */
	private String key;

	/** The scheda. */
	private Scheda scheda = null;
	
	/** The type. */
	private SectionType type;

	/** The oid. */
	private String oid;
	
	/** The style class. */
	private String styleClass = "";
	
	/** The active index. */
	private String activeIndex = null;	
	
	private String activeCompKey;
	
	/** The dim e.g. 50% */
	private String dim = "";

	/**
	 * Adds the component.
	 *
	 * @param component the component
	 */
	public void addComponent(TelbetixUIComponent component) {
		this.getComponents().add(component);
	}

	@Override
	public Stream<IdentifiableComponent> descendantsStream() {
		Stream<IdentifiableComponent> descendantsStream = Stream
				.concat(Stream.of(this), this.getComponents().stream().flatMap(c -> c.descendantsStream()));
		return descendantsStream;
	}
	
	public boolean isTabSectionType() {
		return (this.getType() != null
				&& (this.getType().equals(SectionType.TABH) || this.getType().equals(SectionType.TABV)));
	}

	/**
	 * With exactly one component, an InputPanel with a real setup title other than "*NONE" draws a
	 * tab, while a component titled "*NONE" hides it; every other case draws the tab. getTitle()
	 * must not be null on that path.
	 */
	public boolean drawTab() {
		if (this.getComponents().size() == 1) {
			TelbetixUIComponent component = this.getComponents().get(0);

			if (((component instanceof InputPanel) && //
					component.getSetup() != null && //
					StringUtils.isNotBlank(component.getSetup().getTitle()) && //
					!component.getSetup().getTitle().equalsIgnoreCase("*NONE"))) {
				return true;
			} else if (component.getTitle().equalsIgnoreCase("*NONE")) {
				return false;
			}
		}

		return true;
	}
	
	public String getBackgroundColor() {
		
		if (this.getComponents().size() == 1) {
			TelbetixUIComponent component = this.getComponents().get(0);
			String backgroundColor = component.getBackgroundColor();
			
			if (null != backgroundColor && !backgroundColor.equals("")) {
				return backgroundColor;
			}
		}
		
		return "";
	}

	/**
	 * Gets the active index.
	 *
	 * @return the active index
	 */
	public String getActiveIndex() {
		if (activeIndex != null) {
			return activeIndex;
		}
		
		// With no explicit index, the first component counts as active when it is the only one or
		// is already loaded; "-1" means no tab is open.
		if (this.getHasComponents() && (components.size() == 1 || components.get(0).isLoaded())) {
			return "0";
		}
		
		return "-1";
	}

	/**
	 * Gets the components.
	 *
	 * @return the components
	 */
	public List<TelbetixUIComponent> getComponents() {
		return components;
	}

	/**
	 * Gets the checks for components.
	 *
	 * @return the checks for components
	 */
	public boolean getHasComponents() {
		return components != null && !components.isEmpty();
	}

	public String getDim() {
		return dim;
	}

	public void setDim(String dim) {
		this.dim = dim;
	}

	@Override
	public List<IdentifiableComponent> getIdentifiableComponents() {
		return new LinkedList<IdentifiableComponent>(this.getComponents());
	}

	/**
	 * Gets the key.
	 *
	 * @return the key
	 */
	@Override
	public String getKey() {
		return key;
	}

	/**
	 * Gets the oid.
	 *
	 * @return the oid
	 */
	public String getOID() {
		return oid;
	}
	
	/**
	 * Gets the scheda.
	 *
	 * @return the scheda
	 */
	public Scheda getParentComponent() {
		return scheda;
	}

	/**
	 * Gets the style class.
	 *
	 * @return the style class
	 */
	public String getStyleClass() {
		return styleClass;
	}

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public SectionType getType() {
		return type;
	}
	
	public boolean isAccordion() {
		return SectionType.ACC.equals(type);
	}
	
	public boolean isHidden() {
		if (null != dim && !dim.isEmpty()) {
			// dim is a number with an optional percent sign; "0%" or "0.0" hides the section, and
			// a non-numeric dim throws NumberFormatException.
			return Double.parseDouble(dim.replace("%", "")) == 0;
		}

		return false;
	}
	
	public boolean isTab() {
		return !isAccordion();
	}
	
	/**
	 * Adds the active marker by comparing keys, so the active component and comp must have
	 * non-null keys; a section with no components makes getActiveComponent null and this throws.
	 */
	public String getMobileStyleClass(TelbetixUIComponent comp, String defaultValue) {
		String style = getMobileStyleClass(defaultValue);
		
		if (comp.getKey().equals(getActiveComponent().getKey()))
			style += " ui-tabs-active";
		
		return style;
	}

	public String getMobileStyleClass(String defaultValue) {
		String style = "is-tabh";
		// A null type falls back to the given default, and fromValue maps unknown text to ACC;
		// types outside ACC, TABH and TABV keep the "is-tabh" style.
		SectionType sType = this.getType() == null ? SectionType.fromValue(defaultValue) : this.getType();

		switch (sType) {
		case ACC:
			style = "is-acc";
			break;
		case TABH:
		case TABV:	
			// " no-icon" is added when at least one component lacks an icon; for example 3
			// components with 2 icons gives "is-tabh no-icon".
			if (getHasComponents() && getComponents().size() > getComponents().stream().filter( //
																	c -> c.getIco() != null && !c.getIco().isEmpty()) //
					.count()) {
				style += " no-icon";
			}
			break;
		}
		return style;
	}

	/**
	 * Sets the active index.
	 *
	 * @param activeIndex the new active index
	 */
	public void setActiveIndex(String activeIndex) {
		this.activeIndex = activeIndex;
	}

	/**
	 * Sets the components.
	 *
	 * @param components the new components
	 */
	public void setComponents(List<TelbetixUIComponent> components) {
		this.components = components;
	}

	/**
	 * Sets the key.
	 *
	 * @param key the new key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Sets the oid.
	 *
	 * @param oid the new oid
	 */
	public void setOID(String oid) {
		this.oid = oid;
	}

	/**
	 * Sets the scheda.
	 *
	 * @param scheda the new scheda
	 */
	public void setParentComponent(Scheda scheda) {
		this.scheda = scheda;
	}

	/**
	 * Sets the style class.
	 *
	 * @param styleClass the new style class
	 */
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	/**
	 * Sets the type.
	 *
	 * @param type the new type
	 */
	public void setType(SectionType type) {
		this.type = type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Section{\"id\": " + key + "\"}";
	}
	
	public boolean isHorizontal() {
		// A horizontal section is one whose OID ends in a letter; a null OID throws here.
		return getOID().matches(".*[a-zA-Z]$");
	}

	/**
	 * The index is changed only when the section draws tabs and comp is one of its components;
	 * otherwise the previous index is kept.
	 */
	public void updateActiveIndexFromComponent(TelbetixUIComponent comp) {
		if (drawTab()) {
			int index = getComponents().indexOf(comp);
			if (index >= 0) {
				activeIndex = String.valueOf(index);
			}
		}
	}
	
	/**
	 * The Enum SectionType.
	 */
	public enum SectionType {

		/** The acc. */
		ACC("Acc", "Accordions"),
		
		/** The tabh. */
		TABH("Tab", "Tabs"),
		
		/** The tabv. */
		TABV("TabVer", "Tabs"),
		
		/** The radio. */
		RADIO("Radio", "Radio"),
		
		/** The combo. */
		COMBO("Combo", "Combo"),
		
		/** The oneb. */
		ONEB("OneBut", "OneBut"),
		
		MENU("Menu", "Menu");
		
		/** The val. */
		final String val;
		
		/** The view id. */
		final String viewId;

		/**
		 * From value.
		 *
		 * @param value the value
		 * @return the section type
		 */
		public static SectionType fromValue(String value) {
			// Matching is case-insensitive on val, and unknown or null values fall back to ACC
			// instead of failing.
			return Arrays.stream(values())//
					.filter(item -> item.val.equalsIgnoreCase(value))//
					.findAny()//
					.orElse(ACC);
		}

		/**
		 * Instantiates a new section type.
		 *
		 * @param val    the val
		 * @param viewId the view id
		 */
		private SectionType(String val, String viewId) {
			this.val = val;
			this.viewId = viewId;
		}
		

		/**
		 * Gets the view id.
		 *
		 * @return the view id
		 */
		public String getViewId() {
			return viewId;
		}
	}
	
	/**
	 * The first component's key is cached on first read, so components added in front later do not
	 * change the active key until it is reset.
	 */
	public String getActiveCompKey() {
		if (activeCompKey == null && getHasComponents()) {
			activeCompKey = components.get(0).getKey();
	    }
		return activeCompKey;
	}

	public void setActiveCompKey(String activeCompKey) {
		this.activeCompKey = activeCompKey;
	}
	
	public TelbetixUIComponent getActiveComponent() {
		if (!getHasComponents())
			return null;
		
		if (getActiveCompKey() == null) {
			return components.get(0);
		} else {
			// If no component has the stored key, the first component is returned, so a non-empty
			// section always yields an active component.
			return components.stream().filter(comp->comp.getKey().equals(getActiveCompKey())).findAny().orElse(components.get(0));
		}
	}
}
