/*
 * Component wrapper that tags itself as the SVF type and carries one TelbetixSVF data object
 * through plain get and set calls.
 */
package it.zenviro.comp.svf;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.svf.TelbetixSVF;

public class SVF extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;
	private TelbetixSVF data;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SVF;
	}

	public TelbetixSVF getData() {
		return data;
	}

	public void setData(TelbetixSVF data) {
		this.data = data;
	}

}
