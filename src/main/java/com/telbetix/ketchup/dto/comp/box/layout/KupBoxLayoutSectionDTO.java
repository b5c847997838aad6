/*
 * A node of a box layout tree: direction, dimension string, style map, and either nested sections
 * or a content list of columns. The converter fills only one of sections or content per node,
 * leaving the other null.
 */
package com.telbetix.ketchup.dto.comp.box.layout;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A section of a box layout: either nested sections or the columns it shows.
 */
public class KupBoxLayoutSectionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private boolean horizontal;
	private String dim;
	/**
	 * Style name to value. It is null when the source style was blank, and it is insertion-ordered
	 * when built by the converter.
	 */
	private Map<String, String> style;
	/**
	 * Recursive, since each child is again a section. Entries can be null where a child layout was
	 * null.
	 */
	private List<KupBoxLayoutSectionDTO> sections;
	private List<KupBoxLayoutObjectDTO> content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public String getDim() {
		return dim;
	}

	public void setDim(String dim) {
		this.dim = dim;
	}

	public Map<String, String> getStyle() {
		return style;
	}

	public void setStyle(Map<String, String> style) {
		this.style = style;
	}

	public List<KupBoxLayoutSectionDTO> getSections() {
		return sections;
	}

	public void setSections(List<KupBoxLayoutSectionDTO> sections) {
		this.sections = sections;
	}

	public List<KupBoxLayoutObjectDTO> getContent() {
		return content;
	}

	public void setContent(List<KupBoxLayoutObjectDTO> content) {
		this.content = content;
	}

}
