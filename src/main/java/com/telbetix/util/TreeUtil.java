/*
 * Finds a node in a Tree by following a path of child indices: the first index picks a child of
 * the root, and each later index picks a child of the node before it. Paths arrive as
 * comma-separated strings and are parsed into integers before the walk.
 */
package com.telbetix.util;

import it.zenviro.comp.tree.Tree;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class TreeUtil {

	public static TelbetixTreeNode getNodeByPath(Tree tree, String commaSeparatedPath) {
		TelbetixTreeNode node = null;
		ArrayList<Integer> path = getPath(commaSeparatedPath);
		// An empty or null path gives an empty list, so the loop never runs and null is returned.
		for (Integer i : path) {
			node = getNode(tree, node, i);
		}
		return node;	
	}

	public static TelbetixTreeNode getNodeByPath(Tree tree, String firstPart, String otherParts) {
		TelbetixTreeNode node = null;
		ArrayList<Integer> path = getPath(otherParts);
		if (!StringUtils.isEmpty(firstPart)) {
			Integer itemI = Integer.parseInt(firstPart);
			// The first part goes before the other indices, so "2" with "0,1" walks 2, 0, then 1.
			path.add(0, itemI);
		}
		for (Integer i : path) {
			node = getNode(tree, node, i);
		}
		return node;	
	}

	public static ArrayList<Integer> getPath(String path) {
		ArrayList<Integer> pathList =  new ArrayList<Integer>();
		if (!StringUtils.isEmpty(path)) {
			String[] split = path.split(",");
			for (int i = 0; i < split.length; i++) {
				String num = split[i];
				// Pieces are parsed as they stand, so a blank or spaced piece such as in "1,,2" or
				// "1, 2" throws NumberFormatException.
				pathList.add(Integer.parseInt(num));
			}
		}
		return pathList;
	}

	private static TelbetixTreeNode getNode(Tree tree, TelbetixTreeNode node, int index) {
		if (node == null) {
			return tree.getRoot().getChildren().get(index);
		}
		return node.getChildren().get(index);
	}
}
