/*
 * Points to the root SNode of a tree; the rest of the tree hangs off the root's child list.
 */
package com.telbetix.webup.api.comp.model.tree;

public class STree {
	
	private SNode root;

	public SNode getRoot() {
		return root;
	}

	public void setRoot(SNode root) {
		this.root = root;
	}

}
