/*
 * Carries the input typed in a cell of an editable table as a JSF event: which component and field
 * it belongs to, the row and column, the typed value and its type. The seven texts are final and
 * kept as they came in, nulls included. No listener accepts the event, so it is not dispatched
 * through processListener; its data is read through the getters or logged as a map.
 */
package com.telbetix.ketchup.comp.table;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * Input typed in a cell of an editable table.
 */
public class KupTableCellInputEvent extends FacesEvent {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final String fieldName;
	private final String componentId;
	private final String rowId;
	private final String columnName;
	private final String value;
	private final String type;

	public KupTableCellInputEvent(UIComponent component, String key, String fieldName, String componentId, String rowId, String columnName, String value, String type) {
		super(component);
		this.key = key;
		this.fieldName = fieldName;
		this.componentId = componentId;
		this.rowId = rowId;
		this.columnName = columnName;
		this.value = value;
		this.type = type;
	}

	public static String getEventName() {
		return "kup_tableCellInput";
	}

	/**
	 * The event name and the parameters of the event, for the event log.
	 */
	public Map<String, String> getEventParametersMap() {
		// Yields eight entries, the event name plus the seven fields under their own names; a
		// HashMap accepts null values, so a missing parameter shows up as null rather than
		// failing.
		Map<String, String> map = new HashMap<>();
		map.put("eventName", getEventName());
		map.put("key", key);
		map.put("fieldName", fieldName);
		map.put("componentId", componentId);
		map.put("rowId", rowId);
		map.put("columnName", columnName);
		map.put("value", value);
		map.put("type", type);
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

	public String getFieldName() {
		return fieldName;
	}

	public String getComponentId() {
		return componentId;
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

}
