/*
 * Finds the child nodes of a popup tree whose user object matches a given object, or all child
 * nodes, and skips any node whose leaf is "Din" in any case. Both lookups read the popup from the
 * main component if it has one, and otherwise from the style container, which must then be a
 * Scheda.
 */
package com.telbetix.util;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class UiPopupUtil {

    /**
     * True only when so reports isCodVer and at least one popup node matches it; the node search
     * does not run when isCodVer is false.
     */
    public static boolean isCodVerWithUiPopup(StylesContainer styleContainer, TelbetixObject so, TelbetixDataComponent mainComponent) {
	return so.isCodVer() && getUiPopupNodes(styleContainer, so, mainComponent).size() > 0;
    }

    /**
     * restituisce i nodi del popup che corrispondono all'oggetto passato
     */
    public static List<TelbetixTreeNode> getUiPopupNodes(StylesContainer styleContainer, TelbetixObject so, TelbetixDataComponent mainComponent) {
	List<TelbetixTreeNode> listNodes = new LinkedList<>();
	if (styleContainer == null) {
	    return listNodes;
	}
	// A null main component, or one with no popup, falls back to the container's popup; if neither
	// gives a tree, the empty list above is returned.
	UIPopup uiPopup = mainComponent != null ? mainComponent.getUIPopup() : null;
	if (uiPopup == null) {
	    uiPopup = ((Scheda) styleContainer).getUIPopup();
	}
	if (uiPopup != null && uiPopup.getTelbetixTreeNode() != null) {
	    // Only direct children of the root are checked; a node needs a non-null user object, a
	    // leaf other than "Din" and a user object equal to so.
	    listNodes = uiPopup.getTelbetixTreeNode()
		    .getChildren()
		    .stream()
		    .filter((treeNode) -> treeNode.getUserObject() != null && !getTreeNodeLeaf(treeNode).equalsIgnoreCase("Din") // non
												 // gestisco
														  // popup
														  // dinamici
			    && treeNode.getUserObject().equals(so))
		    .collect(Collectors.toList());
	}
	return listNodes;
    }

    public static List<TelbetixTreeNode> getAllUiPopupNodes(StylesContainer styleContainer, TelbetixDataComponent mainComponent) {
	List<TelbetixTreeNode> listNodes = new LinkedList<>();
	if (styleContainer == null) {
	    return listNodes;
	}
	UIPopup uiPopup = mainComponent != null ? mainComponent.getUIPopup() : null;
	if (uiPopup == null) {
	    uiPopup = ((Scheda) styleContainer).getUIPopup();
	}
	if (uiPopup != null && uiPopup.getTelbetixTreeNode() != null) {
	    // Unlike the matched search, nodes with a null user object pass here, because their leaf
	    // reads as "", which is not "Din".
	    listNodes = uiPopup.getTelbetixTreeNode().getChildren().stream()
		    .filter((treeNode) -> (!getTreeNodeLeaf(treeNode).equalsIgnoreCase("Din"))).collect(Collectors.toList());
	}
	return listNodes;
    }

    /**
     * Returns "" instead of null for a missing node, user object or leaf, so callers can call
     * equalsIgnoreCase on the result directly.
     */
    public static String getTreeNodeLeaf(TelbetixTreeNode treeNode) {
	if (treeNode != null && treeNode.getUserObject() != null && treeNode.getUserObject().getLeaf() != null) {
	    return treeNode.getUserObject().getLeaf();
	}
	return "";
    }
}
