/*
 * Declares the EML component type; both constructors defer to the base component.
 */
package it.zenviro.comp.eml;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

import java.util.List;

/**
 * E-mail component: shows an e-mail read from a FUN.
 */
public class Eml extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	public Eml() {
		super();
	}

	public Eml(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.EML;
	}

	/**
	 * Offers the same alternative views as CodeEditor, since both return the shared VIEWAS_HTM
	 * list.
	 */
	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_HTM;
	}
}
