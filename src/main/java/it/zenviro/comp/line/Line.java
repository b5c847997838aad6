package it.zenviro.comp.line;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Line component: a horizontal line, with the color, thickness and length given by the setup.
 */
public class Line extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	public Line() {
		super();
	}

	public Line(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		// Each instance reports LIN as its type, whichever constructor built it.
		return ComponentType.LIN;
	}
}
