/*
 * Stand-in for the outside JPA nested-set library that no registry serves: a small working
 * replacement holding only what the program calls.
 */
package org.zennedex.jpa.nestedset;

import java.io.Serializable;
import java.util.List;

/**
 * A node of a nested-set tree, wrapping its entity. Nodes come from a {@link JpaNestedSetManager};
 * children not loaded with the tree are read when first asked for.
 *
 * @param <T> the entity type
 */
public class Node<T extends NodeInfo> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final transient JpaNestedSetManager manager;
	private final T wrapped;
	private Node<T> parent;
	private List<Node<T>> children;

	Node(JpaNestedSetManager manager, T wrapped) {
		this.manager = manager;
		this.wrapped = wrapped;
	}

	/**
	 * @return the entity of this node
	 */
	public T unwrap() {
		return wrapped;
	}

	/**
	 * @return the direct children, ordered by left value
	 */
	public List<Node<T>> getChildren() {
		if (children == null) {
			children = manager.findChildren(this);
		}
		return children;
	}

	/**
	 * @return the ancestors from the root down to the parent of this node
	 */
	public List<Node<T>> getAncestors() {
		return manager.findAncestors(this);
	}

	/**
	 * Stores the entity as the last child of this node.
	 *
	 * @return the node of the new child
	 */
	public Node<T> addChild(T child) {
		return manager.insertChild(this, child);
	}

	/**
	 * Deletes this node with all its descendants.
	 */
	public void delete() {
		manager.delete(this);
	}

	Node<T> getParent() {
		return parent;
	}

	void setParent(Node<T> parent) {
		this.parent = parent;
	}

	boolean hasLoadedChildren() {
		return children != null;
	}

	void setLoadedChildren(List<Node<T>> children) {
		this.children = children;
	}

}
