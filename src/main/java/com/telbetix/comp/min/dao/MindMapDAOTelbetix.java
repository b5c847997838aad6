package com.telbetix.comp.min.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.min.MindMap;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

/**
 * Loads the nodes of a mind map from its FUN; a leaf with a FUN of its own is expanded by running
 * that FUN when the user opens it.
 */
public class MindMapDAOTelbetix extends TelbetixTreeNodeDAO<MindMap> implements MindMapDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public MindMap buildComponent(String fun) {
		MindMap mindMap = new MindMap();
		// Every mind map gets a new UUID key when it is built.
		mindMap.setKey(TelbetixID.nextUUID());
		mindMap.setFun(fun);
		return mindMap;
	}

	@Override
	protected MindMap reload(MindMap mindMap, String funToLaunch, Webup webup) {
		// The view model built from the earlier data is dropped, so the next render rebuilds it.
		mindMap.setCache(null);
		return loadTreeComponent(mindMap, funToLaunch);
	}

	@Override
	public void expandTelbetixTreeNodeFromFunIfLeaf(TelbetixTreeNode node) {
		// Only leaves with their own FUN are loaded. Inner nodes and leaves without a FUN are left
		// as they are.
		if (node.isLeaf() && node.getFun() != null) {
			loadTreeNode(node);
		}
	}
}
