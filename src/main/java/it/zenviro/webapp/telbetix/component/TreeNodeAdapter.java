package it.zenviro.webapp.telbetix.component;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.primefaces.model.TreeNode;

/**
 * Presents a TelbetixTreeNode as a PrimeFaces TreeNode. The child adapters are kept between calls
 * (so their expanded and selected state lasts) and follow the wrapped node's children: adapters of
 * removed children are dropped and new children get new adapters, in the wrapped order.
 */
public class TreeNodeAdapter implements TreeNode, Serializable {

	private static final long serialVersionUID = 1L;

	private final TelbetixTreeNode wrapped;
	private final List<TreeNode> children = new ArrayList<>();
	private TreeNode parent;
	private String type = "default";
	private String rowKey;
	/**
	 * Unlike the other adapters, this one starts collapsed.
	 */
	private boolean expanded;
	private boolean selected;
	private boolean selectable = true;
	private boolean partialSelected;

	public TreeNodeAdapter(TelbetixTreeNode wrapped) {
		this.wrapped = wrapped;
	}

	public TelbetixTreeNode getWrapped() {
		return wrapped;
	}

	/**
	 * @return the wrapped TelbetixTreeNode
	 */
	@Override
	public Object getData() {
		return wrapped;
	}

	@Override
	public List<TreeNode> getChildren() {
		List<TelbetixTreeNode> current = wrapped.getChildren();
		List<TreeNode> synced = new ArrayList<>(current.size());
		for (TelbetixTreeNode child : current) {
			TreeNode adapter = null;
			// A linear search per wrapped child, so one sync costs up to children × kept
			// comparisons.
			for (Iterator<TreeNode> it = children.iterator(); adapter == null && it.hasNext();) {
				TreeNode kept = it.next();
				// Matched by identity, not equals. A child replaced by a new TelbetixTreeNode
				// instance gets a new adapter and loses its expanded and selected state.
				if (((TreeNodeAdapter) kept).wrapped == child) {
					adapter = kept;
				}
			}
			if (adapter == null) {
				adapter = new TreeNodeAdapter(child);
				adapter.setParent(this);
			}
			synced.add(adapter);
		}
		// the list is changed only when the children changed: a caller may be iterating on it
		if (!synced.equals(children)) {
			// The adapters do not override equals, so the comparison succeeds only for the same
			// instances in the same order.
			children.clear();
			children.addAll(synced);
		}
		return children;
	}

	@Override
	public int getChildCount() {
		return wrapped.getChildren().size();
	}

	@Override
	public boolean isLeaf() {
		// Asks the wrapped node directly and does not sync the child adapters.
		return wrapped.isLeaf();
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	@Override
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	@Override
	public void clearParent() {
		this.parent = null;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getRowKey() {
		return rowKey;
	}

	@Override
	public void setRowKey(String rowKey) {
		this.rowKey = rowKey;
	}

	@Override
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean isSelectable() {
		return selectable;
	}

	@Override
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public boolean isPartialSelected() {
		return partialSelected;
	}

	@Override
	public void setPartialSelected(boolean partialSelected) {
		this.partialSelected = partialSelected;
	}

	@Override
	public String toString() {
		return String.valueOf(wrapped);
	}

}
