/*
 * Carries a tree node to the web components: it reports type "tree" and holds its text, object and
 * child nodes, so a whole tree nests through children.
 */
package com.telbetix.service.dto.tree;

import com.telbetix.service.dto.TelbetixDataStructureDTO;
import com.telbetix.service.dto.TelbetixObjectDTO;

import java.util.LinkedList;
import java.util.List;

/**
 * A tree node: its text, its object and its children.
 */
public class TelbetixTreeNodeDTO extends TelbetixDataStructureDTO {

	private static final long serialVersionUID = 1L;

	private String text;
	private TelbetixObjectDTO obj;
	/**
	 * Starts as an empty list so the converter can add children without a null check; setChildren
	 * replaces it.
	 */
	private List<TelbetixTreeNodeDTO> children = new LinkedList<>();

	@Override
	public String getType() {
		return "tree";
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public TelbetixObjectDTO getObj() {
		return obj;
	}

	public void setObj(TelbetixObjectDTO obj) {
		this.obj = obj;
	}

	public List<TelbetixTreeNodeDTO> getChildren() {
		return children;
	}

	public void setChildren(List<TelbetixTreeNodeDTO> children) {
		this.children = children;
	}

}
