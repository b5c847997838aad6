/*
 * A tree node that holds display values, an object, an icon and style, a map of cells and its
 * child nodes. It nests recursively through the children list. KetchupFamilyTreeNodeDTO extends
 * it, so organigram nodes share these fields.
 */
package com.telbetix.ketchup.dto.comp.tre;

import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A node of a tree: its value, object, icon, style, cells and children.
 */
public class KetchupTreeNodeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String value;
	private KetchupObjectDTO obj;
	private String icon;
	private String iconColor;
	/**
	 * Style name to value; null until set.
	 */
	private Map<String, String> style;
	/**
	 * Cells keyed by a string; null until set, so readers must check before looking them up.
	 */
	private Map<String, KetchupCellDTO> cells;
	/**
	 * Starts as an empty list, so children can be added without a null check; setChildren stores
	 * whatever list is passed, including null.
	 */
	private List<KetchupTreeNodeDTO> children = new ArrayList<>();
	/**
	 * This and the next two flags are primitive booleans, so each is false unless set.
	 */
	private boolean disabled;
	private boolean expandable;
	private boolean isExpanded;
	/**
	 * A boxed Boolean, so it has three states: null for not set, plus true or false.
	 */
	private Boolean options;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public KetchupObjectDTO getObj() {
		return obj;
	}

	public void setObj(KetchupObjectDTO obj) {
		this.obj = obj;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconColor() {
		return iconColor;
	}

	public void setIconColor(String iconColor) {
		this.iconColor = iconColor;
	}

	public Map<String, String> getStyle() {
		return style;
	}

	public void setStyle(Map<String, String> style) {
		this.style = style;
	}

	public Map<String, KetchupCellDTO> getCells() {
		return cells;
	}

	public void setCells(Map<String, KetchupCellDTO> cells) {
		this.cells = cells;
	}

	public List<KetchupTreeNodeDTO> getChildren() {
		return children;
	}

	public void setChildren(List<KetchupTreeNodeDTO> children) {
		this.children = children;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isExpandable() {
		return expandable;
	}

	public void setExpandable(boolean expandable) {
		this.expandable = expandable;
	}

	/**
	 * Named getIsExpanded, so under the JavaBeans convention the property reads as "isExpanded".
	 */
	public boolean getIsExpanded() {
		return isExpanded;
	}

	public void setIsExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public Boolean getOptions() {
		return options;
	}

	public void setOptions(Boolean options) {
		this.options = options;
	}

}
