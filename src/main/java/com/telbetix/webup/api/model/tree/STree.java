/*
 * Holds the single root node from which a tree of nodes hangs.
 */
package com.telbetix.webup.api.model.tree;

public class STree {
	private SNode root;

	public SNode getRoot() {
		return root;
	}
	
	public void setRoot(SNode root) {
		this.root = root;
	}
	
	
}
