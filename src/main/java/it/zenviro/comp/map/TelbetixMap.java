/*
 * Implements a map UI component with a fixed title. setTitle ignores its argument, and the
 * component gives no debug information.
 */
package it.zenviro.comp.map;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

public class TelbetixMap extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;
	
	@Override
	public ComponentType getComponentType() {
		return ComponentType.MAP;
	}


	@Override
	public String getTitle() {
		return "Google map";
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public String getDebugInfo() {
		return null;
	}
}
