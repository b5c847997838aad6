package com.telbetix.ketchup.dto.tooltip;

import com.telbetix.ketchup.dto.comp.KetchupListDTO;
import com.telbetix.ketchup.dto.comp.box.KupBoxDTO;

/**
 * This is a DTO with all the content properties of the tooltip in one place.
 */
public class KetchupTooltipContent {
	
	/**
	 * This property will draw first information object 
	 */
	private KetchupTooltipInfo info1;
	
	/**
	 * This property will draw second information object 
	 */
	private KetchupTooltipInfo info2;

	/**
	 * This property will draw a context menu (list inside) 
	 */
	private KetchupListDTO listMenu; 
	
	/**
	 * This property will draw a box with many content 
	 */
	private KupBoxDTO asBoxContent;
	
	/**
	 * This property has the string for inner html 
	 */
	private String asHtml;
	
	/**
	 * This method permit to get the object info 1
	 * @return The first information to draw
	 */
	public KetchupTooltipInfo getInfo1() {
		// Every property of this class starts null; each getter returns null until the matching
		// setter is called.
		return info1;
	}

	/**
	 * This method permit to set the object info 1
	 * @param info1 This is the first information to draw at top
	 */
	public void setInfo1(KetchupTooltipInfo info1) {
		this.info1 = info1;
	}

	/**
	 * This method permit to get the object info 2
	 * @return The second information to draw
	 */
	public KetchupTooltipInfo getInfo2() {
		return info2;
	}

	/**
	 * This method permit to set the object info 2
	 * @param info2 This is the second information object to draw at top
	 */
	public void setInfo2(KetchupTooltipInfo info2) {
		this.info2 = info2;
	}

	/**
	 * This method permit to get the context menu
	 * @return the list with action to think for object selected
	 */
	public KetchupListDTO getListMenu() {
		return listMenu;
	}

	/**
	 * This method permit to set the context menu
	 * @param listMenu This is a list with all action to draw
	 */
	public void setListMenu(KetchupListDTO listMenu) {
		this.listMenu = listMenu;
	}

	/**
	 * This method permit to get the object box
	 * @return The object with many show property (as chart or link)
	 */
	public KupBoxDTO getAsBoxContent() {
		return asBoxContent;
	}

	/**
	 * This method permit to set the object box 
	 * @param asBoxContent This is the box to draw
	 */
	public void setAsBoxContent(KupBoxDTO asBoxContent) {
		this.asBoxContent = asBoxContent;
	}
	
	/**
	 * This method will valorize inner html
	 * @param asHtml This is a string to insert in innerHTML value
	 */
	public void setAsHtml(String asHtml) {
		// The string is kept exactly as given, with no escaping, and is meant to be used as inner
		// HTML.
		this.asHtml = asHtml;
	}

	/**
	 * This method get the string set in innerHTML
	 * @return The string to assign for innerHTML
	 */
	public String getAsHtml() {
		return asHtml;
	}


}
