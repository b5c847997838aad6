package it.zenviro.comp.opn;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Non-visual component that opens what the first object of its FUN names: a link, a mail, a phone
 * call, a map or a file to download.
 */
public class OPN extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	public OPN() {
		super();
	}

	public OPN(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		// Only the component type is defined here; being non-visual, it reads no size or layout
		// attributes.
		return ComponentType.OPN;
	}
}
