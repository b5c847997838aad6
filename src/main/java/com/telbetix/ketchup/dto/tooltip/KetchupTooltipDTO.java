/*
 * Holds a tooltip header as plain fields with accessors and no checks;
 * KetchupTooltipCompleteDTO.create takes it as its data and writes objectNavigation into it, so
 * create needs a non-null header.
 */
package com.telbetix.ketchup.dto.tooltip;

import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import java.io.Serializable;

/**
 * The header of a tooltip: layout, image, title, object and content.
 */
public class KetchupTooltipDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String layout;
	private String image;
	private String title;
	private KetchupObjectDTO obj;
	private KetchupTooltipContentDTO content;
	/**
	 * Starts false and is overwritten by each KetchupTooltipCompleteDTO.create call, so a value
	 * set before that call does not survive it.
	 */
	private boolean objectNavigation;

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public KetchupObjectDTO getObj() {
		return obj;
	}

	public void setObj(KetchupObjectDTO obj) {
		this.obj = obj;
	}

	public KetchupTooltipContentDTO getContent() {
		return content;
	}

	public void setContent(KetchupTooltipContentDTO content) {
		this.content = content;
	}

	public boolean isObjectNavigation() {
		return objectNavigation;
	}

	public void setObjectNavigation(boolean objectNavigation) {
		this.objectNavigation = objectNavigation;
	}

}
