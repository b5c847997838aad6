package it.zenviro.comp.unknown;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

/**
 * Stands for a component whose XML tag or FUN name is not known, so that the page shows it as
 * such; it also serves as a placeholder where a component is needed before the real one is known.
 */
public class UnknownComponent extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setName is called. Nothing here checks or changes the value.
	 */
	private String name;

	public UnknownComponent() {
		super();
	}

	@Override
	public ComponentType getComponentType() {
		// Pages can use UNK to tell this placeholder apart from a real component.
		return ComponentType.UNK;
	}

	/**
	 * @return the tag or FUN name of the component that is not known
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
