package com.telbetix.comp.tooltip;

import it.zenviro.comp.tree.Tree;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;

/**
 * Keeps the tree that a tooltip opened, so the requests that follow (expansion, selection, card
 * details) work on the same tree.
 */
@SessionScoped
public class KupTipInfoManager implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One tree per session; setTree replaces it and null clears it.
	 */
	private Tree tree;

	public Tree getTree() {
		return tree;
	}

	public void setTree(Tree tree) {
		this.tree = tree;
	}
}
