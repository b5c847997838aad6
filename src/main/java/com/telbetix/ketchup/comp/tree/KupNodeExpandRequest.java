/*
 * Wraps a tree node path in a faces event bound to a component; the path is stored as given,
 * including null, and can be replaced after construction.
 */
package com.telbetix.ketchup.comp.tree;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

public class KupNodeExpandRequest extends FacesEvent{

	private String treeNodePath;
	private static final long serialVersionUID = 1L;

	public KupNodeExpandRequest(UIComponent component, String treeNodePath) {
		super(component);
		this.treeNodePath = treeNodePath;
	}

	public static String getEventName() {
		return "kup_treenodeexpand";
	}
	
	/**
	 * Returning false for every listener means the standard broadcast loop never calls
	 * processListener below.
	 */
	@Override
	public boolean isAppropriateListener(FacesListener listener) {
		return false;
	}
	
	@Override
	public void processListener(FacesListener listener) {
		throw new UnsupportedOperationException();
	}

	public String getTreeNodePath() {
		return treeNodePath;
	}

	public void setTreeNodePath(String treeNodePath) {
		this.treeNodePath = treeNodePath;
	}

}
