package com.telbetix.ketchup.comp.table;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * A row to insert in the editable table of the component with that key.
 */
public class KupTableInsertRowEvent extends FacesEvent {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final String row;

	public KupTableInsertRowEvent(UIComponent component, String key, String row) {
		super(component);
		this.key = key;
		// The row is kept as one raw string. It is not parsed or checked here.
		this.row = row;
	}

	public static String getEventName() {
		return "kup_tableInsertRow";
	}

	/**
	 * The event name and the parameters of the event, for the event log.
	 */
	public Map<String, String> getEventParametersMap() {
		// A null key or row becomes a null value in the map, not a missing entry.
		Map<String, String> map = new HashMap<>();
		map.put("eventName", getEventName());
		map.put("key", key);
		map.put("row", row);
		return map;
	}

	@Override
	public boolean isAppropriateListener(FacesListener listener) {
		// No registered listener receives this event through broadcast.
		return false;
	}

	@Override
	public void processListener(FacesListener listener) {
		// Direct calls only.
		throw new UnsupportedOperationException();
	}

	public String getKey() {
		return key;
	}

	public String getRow() {
		return row;
	}

}
