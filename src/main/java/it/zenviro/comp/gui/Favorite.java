package it.zenviro.comp.gui;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

/**
 * The favorites of the user: the tree read from the backend and the description proposed for a new
 * favorite.
 */
public class Favorite implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields stay null until set; the class only holds what callers store.
	 */
	private TelbetixTreeNode root;
	private String newFavoriteDesc;

	public TelbetixTreeNode getRoot() {
		return root;
	}

	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}

	public String getNewFavoriteDesc() {
		return newFavoriteDesc;
	}

	public void setNewFavoriteDesc(String newFavoriteDesc) {
		this.newFavoriteDesc = newFavoriteDesc;
	}
}
