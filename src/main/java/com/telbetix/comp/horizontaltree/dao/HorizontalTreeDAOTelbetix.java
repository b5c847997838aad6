/*
 * Creates horizontal tree components for a FUN and refills them through the inherited tree loader
 * when they are reloaded.
 */
package com.telbetix.comp.horizontaltree.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;

import it.zenviro.comp.horizontaltree.HorizontalTree;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

/**
 * Loads the nodes of a horizontal tree from its FUN.
 */
public class HorizontalTreeDAOTelbetix extends TelbetixTreeNodeDAO<HorizontalTree> implements HorizontalTreeDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public HorizontalTree buildComponent(String fun) {
		HorizontalTree horizontalTree = new HorizontalTree();
		// Each new tree gets its own key from TelbetixID.nextUUID, so two trees built for the same
		// FUN are kept apart.
		horizontalTree.setKey(TelbetixID.nextUUID());
		horizontalTree.setFun(fun);
		return horizontalTree;
	}

	@Override
	protected HorizontalTree reload(HorizontalTree horizontalTree, String funToLaunch, Webup webup) {
		return loadTreeComponent(horizontalTree, funToLaunch);
	}
}
