package com.telbetix.comp.api;

import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.tree.TelbetixTreeNode;

/**
 * Base of the DAOs whose components show the tree that their FUN returns.
 *
 * @param <T> the component type
 */
public abstract class TelbetixTreeNodeDAO<T extends TelbetixUIComponent> extends AbstractComponentDAO<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Runs the FUN of the node and fills the node with what it returns: children, setup,
	 * variables and messages.
	 *
	 * @param node the node, holding its FUN
	 * @return the same node
	 */
	protected TelbetixTreeNode loadTreeNode(TelbetixTreeNode node) {
		// The node is filled in place by whichever source the gateway picks for its FUN.
		getTelbetixServiceGateway().complete(node);
		return node;
	}

	/**
	 * Fills a component that shows a tree with the tree the FUN returns, and with its setup,
	 * variables and messages. An empty FUN leaves the component as it is.
	 *
	 * @param component   the component, a {@link TelbetixTreeNodeDataComponent}
	 * @param funToLaunch the resolved FUN
	 * @return the component
	 */
	protected T loadTreeComponent(T component, String funToLaunch) {
		if (funToLaunch != null && !funToLaunch.trim().isEmpty()) {
			// Each load builds a new root, so nothing from the previous tree is kept.
			TelbetixTreeNode root = new TelbetixTreeNode();
			root.setFunFromString(funToLaunch);
			loadTreeNode(root);
			// Throws ClassCastException when the component is not a TelbetixTreeNodeDataComponent.
			TelbetixTreeNodeDataComponent treeComponent = (TelbetixTreeNodeDataComponent) component;
			treeComponent.setRoot(root);
			treeComponent.setDebugInfo(root.getDebugInfo());
			component.setActions(root.getActions());
			applySetup(component, root.getSetup());
			executeAndLogAssignments(component, component, root.getVariables());
			sendMessages(component, root.getMessages());
		}
		return component;
	}

	/**
	 * Expands a node of the component: its children are loaded by its FUN when they were never
	 * retrieved or are not kept in cache.
	 *
	 * @param component the component
	 * @param node      the node
	 */
	public void expand(T component, TelbetixTreeNode node) {
		// A node without a FUN is never loaded. A node not caching its children reloads on every
		// expand.
		if (node.getFun() != null && (!node.isChildrenRetrieved() || !node.isCacheChildren())) {
			loadTreeNode(node);
			// Set here too, since the provider path may not mark the node itself.
			node.setChildrenRetrieved(true);
		}
		// Expanded even when nothing was loaded.
		node.setExpanded(true);
	}
}
