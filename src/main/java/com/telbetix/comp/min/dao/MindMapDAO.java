package com.telbetix.comp.min.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.min.MindMap;
import it.zenviro.transformer.tree.TelbetixTreeNode;

/**
 * Data access of the mind map component.
 */
public interface MindMapDAO extends ComponentDAO<MindMap> {

	/**
	 * Loads the children of a leaf node by its FUN.
	 *
	 * @param node the node
	 */
	void expandTelbetixTreeNodeFromFunIfLeaf(TelbetixTreeNode node);
}
