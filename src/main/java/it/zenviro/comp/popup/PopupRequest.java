/*
 * Bundles what a popup action needs: the object acted on, the component it came from, the chosen
 * action, and implicit variables held as plain strings. The two-argument constructor leaves the
 * action null. implicitVariables converts a map of objects, adds the results, and returns the same
 * request so calls can be chained.
 */
package it.zenviro.comp.popup;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PopupRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum ActionType {
		SHOW_OBJECT_POPUP, ADD_COLUMN
	}

	private TelbetixObject object;

	private TelbetixUIComponent source;

	private ActionType selectedAction;

	private Map<String, String> implicitVariables;

	public PopupRequest(TelbetixObject object, TelbetixUIComponent source) {
		this.object = object;
		this.source = source;
	}

	public PopupRequest(TelbetixObject object, TelbetixUIComponent source, ActionType action) {
		this.object = object;
		this.source = source;
		this.selectedAction = action;		
	}

	public Map<String, String> getImplicitVariables() {
		// The map is created on first access, so callers never receive null.
		if (null == implicitVariables) {
			implicitVariables = new HashMap<String, String>();
		}
		return implicitVariables;
	}

	public TelbetixObject getObject() {
		return object;
	}

	public TelbetixUIComponent getSource() {
		return source;
	}

	/**
	 * Stores each entry's code under its key, overwriting any existing key. An empty map adds
	 * nothing.
	 */
	public PopupRequest implicitVariables(Map<String, TelbetixObject> m) {
		m.forEach((k, v) -> {
			getImplicitVariables().put(k, v.getCodice());
		});
		return this;
	}

	public void setObject(TelbetixObject object) {
		this.object = object;
	}

	public void setSource(TelbetixUIComponent source) {
		this.source = source;
	}

	public ActionType getSelectedAction() {
		return selectedAction;
	}

	public void setSelectedAction(ActionType selectedAction) {
		this.selectedAction = selectedAction;
	}
}
