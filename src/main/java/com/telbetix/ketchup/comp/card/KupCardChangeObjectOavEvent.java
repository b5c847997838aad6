package com.telbetix.ketchup.comp.card;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * Changes the object ("object-change") or the OAV ("oav-change") of a column of the component with that key.
 */
public class KupCardChangeObjectOavEvent extends FacesEvent {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final String columnName;
	private final String type;
	private final String newValue;

	/**
	 * All values are stored as given, null included.
	 */
	public KupCardChangeObjectOavEvent(UIComponent component, String key, String columnName, String type, String newValue) {
		super(component);
		this.key = key;
		this.columnName = columnName;
		this.type = type;
		this.newValue = newValue;
	}

	public static String getEventName() {
		// Also put under "eventName" in getEventParametersMap.
		return "kup_cardChangeObjectOav";
	}

	/**
	 * The event name and the parameters of the event, for the event log.
	 */
	public Map<String, String> getEventParametersMap() {
		// Null fields go in as null values, which HashMap allows.
		Map<String, String> map = new HashMap<>();
		map.put("eventName", getEventName());
		map.put("key", key);
		map.put("columnName", columnName);
		map.put("type", type);
		map.put("newValue", newValue);
		return map;
	}

	@Override
	public boolean isAppropriateListener(FacesListener listener) {
		// False for every listener, so broadcasting this event never reaches processListener.
		return false;
	}

	@Override
	public void processListener(FacesListener listener) {
		// Reached only by a direct call, since no listener is ever appropriate.
		throw new UnsupportedOperationException();
	}

	public String getKey() {
		return key;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getType() {
		return type;
	}

	public String getNewValue() {
		return newValue;
	}

}
