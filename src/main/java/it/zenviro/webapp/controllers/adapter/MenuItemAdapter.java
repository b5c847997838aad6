/*
 * Presents a nested-set Node<MenuItem> as a PrimeFaces TreeNode for a tree component. The adapter
 * holds the UI state (expanded, selected, selectable, row key, parent), and the menu data and
 * child structure come from the wrapped node. getChildren rebuilds the child adapters from the
 * wrapped node and reconciles them with a cached list. The reconciling works because equals and
 * hashCode compare only the unwrapped data. Partial selection, type changes and clearParent have
 * no effect.
 */
package it.zenviro.webapp.controllers.adapter;

import it.zenviro.webapp.menu.model.MenuItem;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.zennedex.jpa.nestedset.Node;
import org.primefaces.model.TreeNode;

public class MenuItemAdapter implements TreeNode, Serializable{
	
	
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(MenuItemAdapter.class.getCanonicalName());
	
	
	public MenuItemAdapter(Node<MenuItem> wrapped) {
		this.wrapped = wrapped;
	}
	/**
	 * Source of getData, getChildren and getChildCount; replacing it via setWrapped changes all
	 * three.
	 */
	private Node<MenuItem> wrapped;
	private boolean expanded = true;
	private boolean selected;
	private boolean selectable = true;
	private String rowKey;
	/**
	 * Child adapters kept across calls, so each child's row key, expansion and selection survive
	 * repeated rendering.
	 */
	private final List<TreeNode> children = new LinkedList<TreeNode>();
	private TreeNode parent;
	
	/**
	 * Does nothing; the parent stays as last set.
	 */
	@Override
	public void clearParent() {
		
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MenuItemAdapter other = (MenuItemAdapter) obj;
		// Equality rests only on the unwrapped data, and null data on both sides counts as equal.
		if (getData() == null) {
			if (other.getData() != null)
				return false;
		} else if (!getData().equals(other.getData()))
			return false;
		return true;
	}
	@Override
	public int getChildCount() {
		// Reads the wrapped node's child count without touching the adapter cache.
		return getWrapped().getChildren().size();
	}

	
	@Override
	public List<TreeNode> getChildren() {

		// Every call wraps the current wrapped children in new adapters, only to be compared with
		// the kept ones: a kept child (with its row key and state) stays, a new one is added.
		List<TreeNode> nodes = getWrapped().getChildren().stream().map(v -> {
			TreeNode treeNode = new MenuItemAdapter(v);
			treeNode.setParent(this);
			return treeNode;
		}).collect(Collectors.toList());
		children.retainAll(nodes);
		// Example: cache [A,B] and wrapped children [B,C]. retainAll keeps the old B, removeAll
		// discards the new B, and addAll appends C, so the result is [B,C] with B still the
		// original instance.
		nodes.removeAll(children);
		children.addAll(nodes);
		return children;
	}

	@Override
	public Object getData() {
		return getWrapped().unwrap();
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	@Override
	public String getRowKey() {
		return rowKey;
	}

	@Override
	public String getType() {
		return "default";
	}
	

	public Node<MenuItem> getWrapped() {
		return wrapped;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Derived from the data alone, matching equals, so list operations on children find equal
		// adapters.
		result = prime * result + ((getData() == null) ? 0 : getData().hashCode());
		return result;
	}

	@Override
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public boolean isLeaf() {
		// Calls getChildren, so it also rebuilds the fresh adapters and updates the cache.
		return getChildren().isEmpty();
	}

	@Override
	public boolean isPartialSelected() {
		// Partial selection is not tracked; this always returns false.
		return false;
	}
	@Override
	public boolean isSelectable() {
		return selectable;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}
	
	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	@Override
	public void setParent(TreeNode parent) {
		this.parent = parent;
		
	}
	
	/**
	 * Does nothing, matching isPartialSelected.
	 */
	@Override
	public void setPartialSelected(boolean partialSelected) {
		
	}

	@Override
	public void setRowKey(String key) {
		rowKey = key;
	}

	@Override
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		
	}
	
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * Ignored; getType always returns "default".
	 */
	@Override
	public void setType(String type) {
		
	}
	
	public void setWrapped(Node<MenuItem> wrapped) {
		this.wrapped = wrapped;
	}
}
