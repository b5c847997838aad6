package it.zenviro.comp.mss;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Message component: shows the messages read from a FUN.
 */
public class Mss extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	public Mss() {
		super();
	}

	public Mss(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		// The component type is all this class adds; it reads no setup attributes of its own.
		return ComponentType.MSS;
	}
}
