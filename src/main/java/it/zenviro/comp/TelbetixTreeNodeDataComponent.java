package it.zenviro.comp;

import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;

/**
 * Base for UI components backed by a tree of TelbetixTreeNode (tree, label, field, ...).
 */
public abstract class TelbetixTreeNodeDataComponent extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setRoot or setTelbetixTreeNode is called, and both of them write this one field.
	 */
	private TelbetixTreeNode root;

	public TelbetixTreeNodeDataComponent() {
		super();
	}

	public TelbetixTreeNodeDataComponent(String id) {
		super(id);
	}

	public TelbetixTreeNode getRoot() {
		return root;
	}

	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}

	/**
	 * Same as {@link #getRoot()}.
	 */
	public TelbetixTreeNode getTelbetixTreeNode() {
		return getRoot();
	}

	/**
	 * Same as {@link #setRoot(TelbetixTreeNode)}.
	 */
	public void setTelbetixTreeNode(TelbetixTreeNode telbetixTreeNode) {
		setRoot(telbetixTreeNode);
	}

	/**
	 * @return the visible columns of the tree, null when it has no root yet
	 */
	public List<Column> getVisibleColumnsFromComp() {
		return getRoot() == null ? null : getRoot().getVisibleColumns();
	}

	/**
	 * @return true when the children of a node are read from the backend only when the node is
	 *         expanded; components that don't load on expansion answer false
	 */
	public boolean isDynExpand() {
		return false;
	}

	@Override
	public TelbetixDataStructure getTelbetixDataStructure() {
		// The tree root is also the data structure, so this, getRoot and getTelbetixTreeNode all
		// return the same object.
		return getRoot();
	}
}
