package com.telbetix.comp.fishbone;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Shape of a node of the fishbone diagram as JSON: its text and its children, for the whole tree
 * below the node.
 */
public class FishboneTreeNode {

	private final String name;
	private final List<FishboneTreeNode> children;

	/**
	 * The whole subtree is copied when the node is built, one recursive call per level, keeping
	 * children in tree order.
	 */
	public FishboneTreeNode(TelbetixTreeNode node) {
		this.name = node.getTesto();
		this.children = node.getChildren().stream().map(FishboneTreeNode::new).collect(Collectors.toList());
	}

	public String getName() {
		return name;
	}

	public List<FishboneTreeNode> getChildren() {
		return children;
	}
}
