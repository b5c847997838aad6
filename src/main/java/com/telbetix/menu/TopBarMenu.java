package com.telbetix.menu;

import it.zenviro.transformer.tree.TelbetixTreeNode;

/**
 * The menu of the top bar of the page, with the tree loaded for it.
 */
public class TopBarMenu {

	/**
	 * Null until MenuController.getTopBarNodes first loads it; nothing shown ever clears it.
	 */
	private TelbetixTreeNode cache;

	public TelbetixTreeNode getCache() {
		return cache;
	}

	public void setCache(TelbetixTreeNode cache) {
		this.cache = cache;
	}
}
