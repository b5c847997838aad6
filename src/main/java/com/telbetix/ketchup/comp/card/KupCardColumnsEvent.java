package com.telbetix.ketchup.comp.card;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * The Class KupCardColumnsEvent represent FacesEvent on change card columns. <br>
 * 
 *         - obj: the obj <br>
 * 
 *         - objs: the objs <br>
 * 
 *         - type: the type <br>
 * 
 *         - treeNodePath: tree node path <br>
 *  
 */
public class KupCardColumnsEvent extends FacesEvent {

	/* obj */
	private String obj;

	/* objs */
	private String objs;

	/* type */
	private String type;
	
	/* treeNodePath */
	private String treeNodePath;

	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new KupCardColumnsEvent event.
	 *
	 * @param component the component
	 * @param obj the obj
	 * @param objs the objs
	 * @param type the type
	 * @param treeNodePath the tree node path
	 */
	public KupCardColumnsEvent(UIComponent component, String obj, String objs, String type, String treeNodePath) {
		// Stores the four strings as given, with no null or blank check, unlike the is-key event.
		super(component);
		this.obj = obj;
		this.objs = objs;
		this.type = type;
		this.treeNodePath = treeNodePath;
	}

	/**
	 * Instantiates a new KupCardColumnsEvent event.
	 *
	 * @param component the component
	 */
	public KupCardColumnsEvent(UIComponent component) {
		// Leaves obj, objs, type and treeNodePath null until the setters are called.
		super(component);
	}

	/**
	 * Gets the event name.
	 *
	 * @return the event name
	 */
	public static String getEventName() {
		// Static name of this event. It is repeated as the "eventName" entry in the parameters
		// map.
		return "kup_cardColumns";
	}

	/**
	 * Builds a fresh single-entry map on every call. Because it is an anonymous subclass, it holds
	 * a reference to this event.
	 */
	public Map<String, String> getEventParametersMap() {
		return new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("eventName", getEventName());
			}
		};
	}

	@Override
	public boolean isAppropriateListener(FacesListener listener) {
		// No FacesListener is ever accepted, so standard JSF broadcast skips this event.
		return false;
	}

	@Override
	public void processListener(FacesListener listener) {
		// Throws because isAppropriateListener always rejects every listener.
		throw new UnsupportedOperationException();
	}

	/**
	 * @return the obj
	 */
	public String getObj() {
		return obj;
	}

	/**
	 * @param obj the obj to set
	 */
	public void setObj(String obj) {
		this.obj = obj;
	}

	/**
	 * @return the objs
	 */
	public String getObjs() {
		return objs;
	}

	/**
	 * @param objs the objs to set
	 */
	public void setObjs(String objs) {
		this.objs = objs;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the treeNodePath
	 */
	public String getTreeNodePath() {
		return treeNodePath;
	}

	/**
	 * @param treeNodePath the treeNodePath to set
	 */
	public void setTreeNodePath(String treeNodePath) {
		this.treeNodePath = treeNodePath;
	}

	
}
