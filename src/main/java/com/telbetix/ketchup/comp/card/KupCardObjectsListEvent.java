package com.telbetix.ketchup.comp.card;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * Asks the objects and OAV that can be chosen for a column of the component with that key.
 */
public class KupCardObjectsListEvent extends FacesEvent {

	/**
	 * EventObject is Serializable, so the explicit id keeps the serialized form stable when the
	 * class is recompiled.
	 */
	private static final long serialVersionUID = 1L;

	private final String key;
	private final String t;
	private final String p;
	private final String k;
	private final String columnName;

	public KupCardObjectsListEvent(UIComponent component, String key, String t, String p, String k, String columnName) {
		super(component);
		this.key = key;
		this.t = t;
		this.p = p;
		this.k = k;
		this.columnName = columnName;
	}

	public static String getEventName() {
		return "kup_cardObjectsList";
	}

	/**
	 * The event name and the parameters of the event, for the event log.
	 */
	public Map<String, String> getEventParametersMap() {
		Map<String, String> map = new HashMap<>();
		map.put("eventName", getEventName());
		// t, p and k have no getters, so this map is the only way to read them. A null argument is
		// stored as a null value, not left out.
		map.put("key", key);
		map.put("t", t);
		map.put("p", p);
		map.put("k", k);
		map.put("columnName", columnName);
		return map;
	}

	@Override
	public boolean isAppropriateListener(FacesListener listener) {
		// With false here, UIComponentBase.broadcast passes this event to no registered
		// FacesListener.
		return false;
	}

	@Override
	public void processListener(FacesListener listener) {
		// Only a direct call can reach this, because every listener is rejected above.
		throw new UnsupportedOperationException();
	}

	public String getKey() {
		return key;
	}

	public String getColumnName() {
		return columnName;
	}

}
