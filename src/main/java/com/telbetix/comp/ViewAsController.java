package com.telbetix.comp;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.gui.ViewUpdate;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.scheda.Section;
import it.zenviro.data.IdentifiableComponent;

import java.util.List;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

/**
 * Shows a component as another type of component ("view as"): the FUN of the component is loaded
 * by the DAO of the new type and the result takes the place of the component in its section.
 */
@Model
public class ViewAsController extends ComponentController {

	private static final long serialVersionUID = 1L;

	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;

	/**
	 * Loads the FUN of the component as a component of the given type. The same type reloads the
	 * component itself; another type builds a new component that replaces it in its section.
	 *
	 * @param component the component shown now
	 * @param type      the type to show it as
	 */
	public void handleSwitchTo(BasicTelbetixUIComponent component, ComponentType type) {
		// The DAO is created for the target type, not the component's current type, so with a new
		// type the same DAO both builds and loads the result.
		ComponentDAO<TelbetixUIComponent> dao = CDIServiceLocator.createInstance(type.getTypeLiteral().getType());
		TelbetixUIComponent shown = component;
		// With the same type, the component is reloaded in place and its section is left
		// untouched.
		if (!type.equals(component.getComponentType())) {
			shown = dao.buildComponent(component.getFun());
			shown.setWebup(component.getWebup());
			Section section = component.getSection();
			shown.setParentComponent(section);
			shown.getVariables().putAll(component.getVariables());
			if (section != null) {
				List<TelbetixUIComponent> components = section.getComponents();
				// If the component is not in the section's list (-1), nothing is replaced, but the
				// new component is still loaded and fired.
				int index = components.indexOf(component);
				if (index >= 0) {
					components.set(index, shown);
				}
			}
		}
		// Loaded in the Webup copied from the original component.
		dao.load(shown, shown.getWebup());
		viewUpdateEvent.fire(shown);
	}
}
