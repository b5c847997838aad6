/*
 * Carries a selection of objects keyed by string, together with the id of the view it came from.
 */
package com.telbetix.webup.event;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Map;

public class TelbetixObjectSelection {
	private Map<String, TelbetixObject> telbetixObject;
	private String viewId;

	public Map<String, TelbetixObject> getTelbetixObject() {
		return telbetixObject;
	}

	/**
	 * Stores the map reference as passed; it stays null until set.
	 */
	public void setTelbetixObject(Map<String, TelbetixObject> telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

}
