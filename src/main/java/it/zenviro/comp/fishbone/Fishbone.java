package it.zenviro.comp.fishbone;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;

/**
 * Fishbone (Ishikawa) diagram component: the causes of an effect read as a tree.
 */
public class Fishbone extends TelbetixTreeNodeDataComponent {

	private static final long serialVersionUID = 1L;

	public Fishbone() {
		super();
	}

	public Fishbone(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		// Only the component type differs here; the tree behaviour comes from
		// TelbetixTreeNodeDataComponent.
		return ComponentType.FIS;
	}
}
