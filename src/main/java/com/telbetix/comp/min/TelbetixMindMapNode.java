/*
 * Wraps a source tree node as a PrimeFaces mind-map node, taking its label and data from the user
 * object's testo and its fill color from the level at construction time.
 */
package com.telbetix.comp.min;

import com.telbetix.util.ColorUtil;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.logging.Logger;

import org.primefaces.model.mindmap.DefaultMindmapNode;

/**
 * Mind-map node wrapping a TelbetixTreeNode. Level is the distance from the root (the root is 0) and
 * selects the fill color.
 */
public class TelbetixMindMapNode extends DefaultMindmapNode {

	private static final Logger LOGGER = Logger.getLogger(TelbetixMindMapNode.class.getName());

	private static final long serialVersionUID = 1L;

	private TelbetixTreeNode telbetixTreeNode;
	private int level;

	/**
	 * Needs a tree node with a non-null user object, which is read for the label and the data.
	 */
	public TelbetixMindMapNode(TelbetixTreeNode telbetixTreeNode, int level) {
		super("", "", "", true);
		this.telbetixTreeNode = telbetixTreeNode;
		this.level = level;
		setLabel(telbetixTreeNode.getUserObject().getTesto());
		setData(telbetixTreeNode.getUserObject().getTesto());
		setSelectable(true);

		setFill(ColorUtil.getColorInPrettySequenceByPosition(level));
	}

	public TelbetixTreeNode getTelbetixTreeNode() {
		return telbetixTreeNode;
	}

	public void setTelbetixTreeNode(TelbetixTreeNode telbetixTreeNode) {
		this.telbetixTreeNode = telbetixTreeNode;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Only updates the field; the fill color chosen in the constructor stays as it was.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "TelbetixMindMapNode [level=" + level + ", label=" + getLabel() + "]";
	}

}
