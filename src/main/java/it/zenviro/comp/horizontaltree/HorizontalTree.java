/*
 * Declares a tree-node data component that identifies itself as type HTR and adds no state of its
 * own to its superclass.
 */
package it.zenviro.comp.horizontaltree;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;

import java.util.List;

/**
 * Horizontal tree component: a tree drawn from left to right.
 */
public class HorizontalTree extends TelbetixTreeNodeDataComponent {

	private static final long serialVersionUID = 1L;

	public HorizontalTree() {
		super();
	}

	public HorizontalTree(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.HTR;
	}

	@Override
	public List<ComponentType> getViewAs() {
		// Returns the same VIEWAS_TREE list that MindMap and Organigram return.
		return VIEWAS_TREE;
	}
}
