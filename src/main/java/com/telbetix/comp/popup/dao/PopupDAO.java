package com.telbetix.comp.popup.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.label.Label;
import it.zenviro.transformer.tree.TelbetixTreeNode;

/**
 * Data access of the popup menus.
 */
public interface PopupDAO extends ComponentDAO<Label> {

	/**
	 * Loads the children of a popup node by its FUN when they are needed.
	 *
	 * @param telbetixTreeNode the node
	 */
	void expand(TelbetixTreeNode telbetixTreeNode);
}
