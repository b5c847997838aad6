/*
 * Carries, as a JSF event, a request for the options of a cell tooltip: the values t, p and k with
 * the row and column ids of the cell. The class has no getters, so getEventParametersMap is the
 * only way its fields leave the object.
 */
package com.telbetix.ketchup.comp.tooltip;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * Asks the options of the tooltip of a cell.
 */
public class KupCellOptionsRequest extends FacesEvent {

	private static final long serialVersionUID = 1L;

	private final String t;
	private final String p;
	private final String k;
	private final String rowId;
	private final String colId;

	public KupCellOptionsRequest(UIComponent component, String t, String p, String k, String rowId, String colId) {
		super(component);
		this.t = t;
		this.p = p;
		this.k = k;
		this.rowId = rowId;
		this.colId = colId;
	}

	public static String getEventName() {
		return "kup_tooltipCellOptions";
	}

	/**
	 * The event name and the parameters of the event, for the event log.
	 */
	public Map<String, String> getEventParametersMap() {
		Map<String, String> map = new HashMap<>();
		map.put("eventName", getEventName());
		map.put("t", t);
		map.put("p", p);
		map.put("k", k);
		map.put("rowId", rowId);
		map.put("colId", colId);
		return map;
	}

	@Override
	public boolean isAppropriateListener(FacesListener listener) {
		// Returning false keeps every registered listener from being handed this event, so the
		// throwing processListener is not reached through broadcast.
		return false;
	}

	@Override
	public void processListener(FacesListener listener) {
		throw new UnsupportedOperationException();
	}

}
