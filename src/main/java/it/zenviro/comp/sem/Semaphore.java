package it.zenviro.comp.sem;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupele.TelbetixElementData;

/**
 * Semaphore component: a light whose color tells the state of the element read from the FUN.
 */
public class Semaphore extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Width in pixels used when the setup gives none.
	 */
	static final String DEFAULT_WIDTH = "100";

	/**
	 * Null until setTelbetixElementData is called.
	 */
	private TelbetixElementData telbetixElementData;

	public Semaphore() {
		super();
	}

	public Semaphore(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SEM;
	}

	public TelbetixElementData getTelbetixElementData() {
		return telbetixElementData;
	}

	public void setTelbetixElementData(TelbetixElementData telbetixElementData) {
		this.telbetixElementData = telbetixElementData;
	}

	/**
	 * @return the width in pixels, from the "Width" attribute, 100 when it is not set
	 */
	public String getWidth() {
		if (existsAndNotEmptyAttr(SetupFieldType.SEM_WIDTH)) {
			// The resolved value is trimmed, so " 120 " gives "120"; it is not checked to be a
			// number.
			return getResolvedAttrValue(SetupFieldType.SEM_WIDTH).trim();
		}
		// Returned without a unit, in the same form as a configured width.
		return DEFAULT_WIDTH;
	}
}
