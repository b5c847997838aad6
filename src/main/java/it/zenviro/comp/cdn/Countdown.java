package it.zenviro.comp.cdn;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;

/**
 * Countdown component: the time left to the date of the node read from the FUN.
 */
public class Countdown extends TelbetixTreeNodeDataComponent {

	private static final long serialVersionUID = 1L;

	public Countdown() {
		super();
	}

	public Countdown(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		// This type constant identifies the component wherever a ComponentType is matched.
		return ComponentType.CND;
	}
}
