package com.telbetix.comp.orgranigram;

import it.zenviro.comp.organigram.Organigram;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import org.primefaces.model.DefaultOrganigramNode;
import org.primefaces.model.OrganigramNode;

/**
 * Builds the organigram that the view shows from the tree of the component: each node of the view
 * holds its tree node as data.
 */
public class TelbetixOrganigramNodeBuilder {

	/**
	 * Builds the root of the organigram. A root with no object and a single child is only a
	 * container: the child becomes the root.
	 *
	 * @param organigram the component
	 * @return the root of the view's organigram, with no children when the component has no tree
	 */
	public OrganigramNode makeOrganigram(Organigram organigram) {
		TelbetixTreeNode root = organigram.getTelbetixTreeNode();
		if (root == null) {
			// A node with no data and no children, so the view always gets a root rather than
			// null.
			return new DefaultOrganigramNode(null, null);
		}
		if (root.getUserObject() == null && root.getChildCount() == 1) {
			root = root.getChildren().get(0);
		}
		return build(organigram, root, null);
	}

	private static OrganigramNode build(Organigram organigram, TelbetixTreeNode telbetixTreeNode, OrganigramNode parent) {
		DefaultOrganigramNode node = new DefaultOrganigramNode(telbetixTreeNode, parent);
		// Every node starts expanded, so the whole tree shows at once; only collapsibility follows
		// the component.
		node.setExpanded(true);
		node.setSelectable(true);
		node.setCollapsible(organigram.isCollapsible());
		// The recursion goes as deep as the tree. Each child links itself to its parent through
		// the constructor, so the return value of the recursive call is not needed.
		telbetixTreeNode.getChildren().forEach(child -> build(organigram, child, node));
		return node;
	}
}
