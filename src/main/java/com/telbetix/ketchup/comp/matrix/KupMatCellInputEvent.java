/*
 * Carries the input typed in a matrix cell as a JSF event: the component key, the row id, the
 * column name, the value, the type and whether choices are being filtered. No listener ever
 * accepts it, so the standard JSF broadcast never calls processListener; its data is read through
 * the getters.
 */
package com.telbetix.ketchup.comp.matrix;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * Input typed in a cell of a matrix; with filter set it asks the matching choices.
 */
public class KupMatCellInputEvent extends FacesEvent {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final String rowId;
	private final String columnName;
	private final String value;
	private final String type;
	private final Boolean filter;

	public KupMatCellInputEvent(UIComponent component, String key, String rowId, String columnName, String value, String type, String filter) {
		super(component);
		this.key = key;
		this.rowId = rowId;
		this.columnName = columnName;
		this.value = value;
		this.type = type;
		// Boolean.valueOf yields true only for the text true in any letter case, so "TRUE" gives
		// true while "yes", "1", an empty text or null give false; filter is therefore never null.
		this.filter = Boolean.valueOf(filter);
	}

	public static String getEventName() {
		return "kup_matCellInput";
	}

	/**
	 * The event name and the parameters of the event, for the event log.
	 */
	public Map<String, String> getEventParametersMap() {
		Map<String, String> map = new HashMap<>();
		map.put("eventName", getEventName());
		map.put("key", key);
		map.put("rowId", rowId);
		map.put("columnName", columnName);
		map.put("value", value);
		map.put("type", type);
		// Logged as "true" or "false", never as the raw text that came in with the request.
		map.put("filter", String.valueOf(filter));
		return map;
	}

	@Override
	public boolean isAppropriateListener(FacesListener listener) {
		return false;
	}

	@Override
	public void processListener(FacesListener listener) {
		throw new UnsupportedOperationException();
	}

	public String getKey() {
		return key;
	}

	public String getRowId() {
		return rowId;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public Boolean getFilter() {
		return filter;
	}

}
