/*
 * Represents one section of a Scheda: an ordered list of UI components shown as an accordion when
 * the type is "ACC" and as a tab otherwise. It points back to its Scheda through the parent
 * reference and adds itself and its components' subtrees to descendant traversal. drawTab and
 * getActiveIndex derive display choices from the component list.
 */
package it.zenviro.comp.scheda;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.data.IdentifiableComponent;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

public class Section implements IdentifiableComponent, IdentifiableComponentComposite {

	private static final long serialVersionUID = 1L;
	/**
	 * Public and also exposed by getComponents; getHasComponents treats a null list as empty.
	 */
	public List<TelbetixUIComponent> components = new LinkedList<TelbetixUIComponent>();
	
	private String key;
	private Scheda scheda = null;
	private String type;
	private String oid;
	private String styleClass = "";
	private String activeIndex = null;

	public void addComponent(TelbetixUIComponent component) {
		getComponents().add(component);		
	}

	@Override
	public Stream<IdentifiableComponent> descendantsStream() {
		// This section comes first, then each component's descendants in list order.
		return Stream.concat(Stream.of(this), 
		   getComponents().stream().flatMap(c->c.descendantsStream()));
	}
	
	/**
	 * Returns false only when there is exactly one component and its title equals "*NONE" ignoring
	 * case; that title must not be null.
	 */
	public boolean drawTab() {
		if (getComponents().size() == 1) {
			TelbetixUIComponent component = getComponents().get(0);
			if (component.getTitle().equalsIgnoreCase("*NONE")) {
				ComponentType t = getComponents().get(0).getComponentType();
				if (t.equals(ComponentType.DYN)) {
					TelbetixUIComponent delegate = ((Dyn) getComponents().get(0)).getDelegate();
					if (delegate != null) {
						component = delegate;
						t = component.getComponentType();
					}
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * An explicit index wins; otherwise "0" is returned when there is one component or the first
	 * is loaded, e.g. two components with the first not loaded give "".
	 */
	public String getActiveIndex() {
		if (activeIndex != null) {
			return activeIndex;
		}
		if (getHasComponents() &&
				(components.size() == 1 || components.get(0).isLoaded())) {
			return "0";
		}
		return "";
	}

	public List<TelbetixUIComponent> getComponents() {
		return components;
	}

	public boolean getHasComponents() {
		return !(components == null || components.isEmpty());		
	}

	@Override
	public List<IdentifiableComponent> getIdentifiableComponents() {
		// A new list is returned, so edits do not reach the components list.
		return new LinkedList<IdentifiableComponent>(getComponents());
	}

	@Override
	public String getKey() {
		return key;
	}
	public String getOID() {
		return oid;
	}

	public Scheda getParentComponent() {
		return scheda;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public String getType() {
		return type;
	}

	public boolean isAccordion() {
		// A null type is not an accordion, so it counts as a tab.
		return "ACC".equalsIgnoreCase(type);
	}

	public boolean isTab() {
		return !isAccordion();
	}

	public void setActiveIndex(String activeIndex) {
		this.activeIndex = activeIndex;
	}

	public void setComponents(List<TelbetixUIComponent> components) {
		this.components = components;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setOID(String oid) {
		this.oid = oid;
	}

	public void setParentComponent(Scheda scheda) {
		this.scheda = scheda;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		return "Section{\"id\": "+key+"\"}";
	}

	public boolean isHorizontal(){
		// True when the OID ends in a letter, e.g. "A1B" gives true and "A1" gives false; a null
		// OID throws.
		return getOID().matches(".*[a-zA-Z]$");
	}
}
