/*
 * Presents a nested-set Node<AppGroup> as a PrimeFaces TreeNode. The tree state (expanded,
 * selected, selectable, row key, parent) lives in the adapter, while data and children are read
 * through the wrapped node. getChildren wraps each child node in a new adapter and reconciles the
 * result with a cached list. equals and hashCode use only the unwrapped data, so a fresh adapter
 * for equal data matches the cached one, and the cached one keeps its row key and state.
 */
package it.zenviro.webapp.controllers.adapter;

import it.zenviro.webapp.authentication.model.impl.AppGroup;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.zennedex.jpa.nestedset.Node;
import org.primefaces.model.TreeNode;

public class AppGroupAdapter implements TreeNode, Serializable{
	
	
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(AppGroupAdapter.class.getName());
	
	
	
	public AppGroupAdapter(Node<AppGroup> wrapped) {
		this.wrapped = wrapped;
	}
	/**
	 * getData, getChildren and getChildCount all read through this node, so setWrapped changes
	 * what each of them returns.
	 */
	private Node<AppGroup> wrapped;
	private boolean expanded = true;
	private boolean selected;
	private boolean selectable = true;
	private String rowKey;
	/**
	 * Cached child adapters, reconciled on every getChildren call; this is the list handed to
	 * callers.
	 */
	private final List<TreeNode> children = new LinkedList<TreeNode>();
	private TreeNode parent;
	/**
	 * Always "default"; setType ignores its argument.
	 */
	private final String type = "default";
	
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
		AppGroupAdapter other = (AppGroupAdapter) obj;
		// Two adapters whose data are both null count as equal.
		if (getData() == null) {
			if (other.getData() != null)
				return false;
		} else if (!getData().equals(other.getData()))
			return false;
		return true;
	}

	@Override
	public int getChildCount() {
		// Counts the wrapped node's children directly, without building or reconciling adapters.
		return getWrapped().getChildren().size();
	}
	
	@Override
	public List<TreeNode> getChildren() {

		// Each call builds fresh adapters, with this adapter as their parent.
		List<TreeNode> nodes = getWrapped().getChildren().stream().map(v -> {
			TreeNode treeNode = new AppGroupAdapter(v);
			treeNode.setParent(this);
			return treeNode;
		}).collect(Collectors.toList());

		// keep existing child instances (and their state), add only new ones
		children.retainAll(nodes);
		// Example: if the cache is [A,B] and the wrapped children are now [C,B], retainAll leaves
		// the old B and removeAll drops the new B. addAll then appends C, giving [B,C]: kept
		// children come first, so the order may differ from the wrapped order.
		nodes.removeAll(children);
		children.addAll(nodes);

		return children;
	}

	@Override
	public AppGroup getData() {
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
	
	
	
	public String getType() {
		return type;
	}
	public Node<AppGroup> getWrapped() {
		return wrapped;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash comes from the data alone, which keeps it consistent with equals.
		result = prime * result + ((getData() == null) ? 0 : getData().hashCode());
		return result;
	}

	@Override
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public boolean isLeaf() {
		// Goes through getChildren, so checking for a leaf also rebuilds and reconciles the child
		// cache.
		return getChildren().isEmpty();
	}

	@Override
	public boolean isPartialSelected() {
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
	@Override
	public void setType(String type) {
		
	}

	public void setWrapped(Node<AppGroup> wrapped) {
		this.wrapped = wrapped;
	}
	
}
