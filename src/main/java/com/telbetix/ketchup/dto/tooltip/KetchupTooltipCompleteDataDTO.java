package com.telbetix.ketchup.dto.tooltip;

import com.telbetix.ketchup.dto.comp.KetchupListDTO;
import com.telbetix.ketchup.dto.comp.box.KupBoxDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipButtonDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipChartDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipCheckboxItemDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipChipDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipImageDTO;
import com.telbetix.ketchup.dto.tooltip.components.KetchupTooltipProgressbarDTO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.commons.lang.StringUtils;

/**
 * This class permit to use a DTO with all components for set html of ketchup-tooltip
 */
public class KetchupTooltipCompleteDataDTO extends HashMap<String, LinkedList<Object>> implements Serializable {

	/**
	 * The map keys used below ("box", "button", "chart" and so on) are the field names of the
	 * produced data, so renaming one changes what readers of the map find.
	 */
	protected static long serialVersionUID = 1L;

	//--------------------------------//
	/* public kup box */
	//--------------------------------//
	/**
	 * This method is public so can be use for add a new box in this object
	 * @param box This is a box to insert in to component you are create
	 */
	public void addBox(KupBoxDTO box) {
		addItem("box", box);
	}
	//--------------------------------//
	/* public button */
	//--------------------------------//
	/**
	 * This method is public so can be use for add a new button in this object
	 * @param button This is a button to insert in to component you are create
	 */
	public void addButton(KetchupTooltipButtonDTO button) {
		addItem("button", button);
	}

	//--------------------------------//
	/* public chart */
	//--------------------------------//
	/**
	 * This method is public so can be use for add a new chart in this object
	 * @param chart This is a chart to insert in to component you are create
	 */
	public void addChart(KetchupTooltipChartDTO chart) {
		addItem("chart", chart);
	}

	//--------------------------------//
	/* public checkbox */
	//--------------------------------//
	/**
	 * This method is public so can be use for add a new checkbox item in this object
	 * @param checkboxItem This is a item to insert in to component you are create
	 */
	public void addCheckboxItem(KetchupTooltipCheckboxItemDTO checkboxItem) {
		addItem("checkbox", checkboxItem);
	}

	//--------------------------------//
	/* public chips */
	//--------------------------------//
	/**
	 * This method is public so can be use for add a new chip in this object
	 * @param chip This is a chip to insert in to component you are create
	 */
	public void addChip(KetchupTooltipChipDTO chip) {
		addItem("chip", chip);
	}

	//--------------------------------//
	/* public color */
	//--------------------------------//
	/**
	 * This method is public so can be use for add a new string color in this object
	 * @param spinnerColor This is the color of spinner
	 * @param borderColor This is the color of the border
	 */
	public void addColor(String spinnerColor, String borderColor){
		// Both colors go in as one two-element array, spinner first and border second; null colors
		// are still stored because the array itself is never null.
		addItem("color", new String[] {spinnerColor, borderColor});
	}

	//--------------------------------//
	/* public html */
	//--------------------------------//
	/**
	 * This method is public so can be use for add a new string for make it parsed to html code
	 * @param html This is a string to set as html value
	 */
	public void addHtml(String html) {
		addItem("html", html);
	}
	
	//--------------------------------//
	/* public image */
	//--------------------------------//
	/**
	 * This method is public so can be use for add a new image in this object
	 * @param image This is a image to insert in to component you are create
	 */
	public void addImage(KetchupTooltipImageDTO image) {
		addItem("image", image);
	}

	//--------------------------------//
	/* public list */
	//--------------------------------//
	/**
	 * This method is public so can be use for add a new list in this object
	 * @param list This is a list to insert in to component you are create
	 */
	public void addList(KetchupListDTO list) {
		addItem("list", list);
	}

	//--------------------------------//
	/* public progressbar */
	//--------------------------------//
	/**
	 * This method is public so can be use for add a new progressbar in this object
	 * @param progressBar This is a progressbar to insert in to component you are create
	 */
	public void addProgressbar(KetchupTooltipProgressbarDTO progressBar) {
		addItem("progressbar", progressBar);
	}

	//--------------------------------//
	/* public text */
	//--------------------------------//
	/**
	 * This method is public so can be use for add a new text in this object
	 * @param text This is a text to insert in to component you are create
	 */
	public void addText(String text) {
		addItem("text", text);
	}
	
	/**
	 * This method permit to get text for tooltip
	 * @return The list of text to insert in component you are create
	 */
	public LinkedList<Object> getText(){
		// Returns null, not an empty list, when no text was ever added.
		return this.get("text");
	}

	//--------------------------------//
	/* public tree */
	//--------------------------------//
	/**
	 * This method is public so can be use for add a new tree in this object
	 * @param treeJson This is a tree to insert in to component you are create
	 */
	public void addTree(String treeJson) {
		addItem("tree", treeJson);
	}

	//--------------------------------//
	/* public utility */
	//--------------------------------//
	/** This method is public so can be use for add a new item in list.
	 * Blank types and null items are ignored
	 * @param type This is the key used in the map. it is the name of field 
	 * @param dto This is a item to insert in to component you are create
	 */
	public void addItem(String type, Object dto) {
		// A blank type such as "  " or a null item leaves the map unchanged, so no key is ever
		// created with an empty list.
		if (StringUtils.isBlank(type) || dto == null) {
			return;
		}
		// Each key maps to its own list, so several items of the same type keep their insertion
		// order, e.g. two addText calls give "text" a list of two strings.
		LinkedList<Object> l = get(type);
		if (l == null) {
			l = new LinkedList<Object>();
			// The new list is put in the map before the item is added, so the stored list and the
			// local one are the same object.
			put(type, l);
		} 
		l.add(dto);
	}
}
