/*
 * Converts a MindMap's tree of TelbetixTreeNode into TelbetixMindMapNode objects down to a given
 * depth. buildRoot picks the root, and build and expand then call each other recursively. Each
 * level passes depth minus one until it reaches zero.
 */
package com.telbetix.comp.min;

import it.zenviro.comp.min.MindMap;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.logging.Logger;

public class TelbetixMindMapNodeBuilder {

	private static final Logger LOGGER = Logger.getLogger(TelbetixMindMapNodeBuilder.class.getName());

	/**
	 * With depth 1, the root gets level 0 and its direct children get level 1, and none of those
	 * children has its own children built.
	 */
	public TelbetixMindMapNode buildRoot(MindMap mindMap, int depth) {
		TelbetixTreeNode telbetixTreeNode = mindMap.getTelbetixTreeNode();
		TelbetixMindMapNode telbetixMindMapNode = null;
		if (telbetixTreeNode == null) {
			// niente da costruire
			return null;

		} else if (telbetixTreeNode.getUserObject() == null) {
			if (telbetixTreeNode.getChildCount() == 0) {
				// nessun figlio, niente da costruire
				return null;
			} else if (telbetixTreeNode.getChildCount() == 1) {
				// c'e' solo un figlio quindi prendo quello come radice
				telbetixMindMapNode = build(telbetixTreeNode.getChildren().get(0), 0, depth);
			} else {
				// esiste una radice fake
				enrichFakeTelbetixTreeNode(telbetixTreeNode, mindMap.getFakeRootTxt(), "*ROOT");
				telbetixMindMapNode = build(telbetixTreeNode, 0, depth);
			}
		} else {
			telbetixMindMapNode = build(telbetixTreeNode, 0, depth);
		}
		return telbetixMindMapNode;
	}

	private TelbetixMindMapNode build(TelbetixTreeNode telbetixTreeNode, int level, int depth) {
		TelbetixMindMapNode telbetixMindMapNode = new TelbetixMindMapNode(telbetixTreeNode, level);
		LOGGER.finest("Node " + telbetixMindMapNode);
		expand(telbetixMindMapNode, depth);
		return telbetixMindMapNode;
	}

	public void expand(TelbetixMindMapNode telbetixMindMapNode, int depth) {
		// A depth of zero or less leaves the node's existing children untouched.
		if (depth > 0) {
			// Clearing first makes a repeated expansion replace the children rather than add them
			// a second time.
			telbetixMindMapNode.getChildren().clear();
			if (telbetixMindMapNode.getTelbetixTreeNode().getChildCount() > 0) {
				for (TelbetixTreeNode telbetixTreeNodeChild : telbetixMindMapNode.getTelbetixTreeNode().getChildren()) {
					// Each child's level is its parent's plus one, so a root at 0 puts its
					// grandchildren at 2.
					TelbetixMindMapNode mindMapNodeChild = build(telbetixTreeNodeChild, telbetixMindMapNode.getLevel() + 1, depth - 1);
					telbetixMindMapNode.addNode(mindMapNodeChild);
				}
			}
		}
	}

	private void enrichFakeTelbetixTreeNode(TelbetixTreeNode telbetixTreeNode, String fakeRootTxt, String fakeRootCode) {
		TelbetixObject rootTelbetixObject = new TelbetixObject("", "", fakeRootCode);
		rootTelbetixObject.setTesto(fakeRootTxt);
		telbetixTreeNode.setUserObject(rootTelbetixObject);
	}
}
