package it.zenviro.comp.rds;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

import java.util.List;

/**
 * Reader component: reads the codes entered by the user (for example with a barcode reader) and sends them to the backend.
 */
public class Rds extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	public Rds() {
		super();
	}

	public Rds(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		// Fixed type: an Rds always reports RDS.
		return ComponentType.RDS;
	}

	@Override
	public List<ComponentType> getViewAs() {
		// The same list is returned on every call, so changing it would affect every Rds.
		return VIEWAS_HTM;
	}
}
