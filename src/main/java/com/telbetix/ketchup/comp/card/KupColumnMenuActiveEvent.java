package com.telbetix.ketchup.comp.card;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * Asks the tooltip of the object (t, p, k) of a column menu.
 */
public class KupColumnMenuActiveEvent extends FacesEvent {

	private static final long serialVersionUID = 1L;

	private final String t;
	private final String p;
	private final String k;

	public KupColumnMenuActiveEvent(UIComponent component, String t, String p, String k) {
		super(component);
		this.t = t;
		this.p = p;
		this.k = k;
	}

	public static String getEventName() {
		return "kup_columnMenuActive";
	}

	/**
	 * The event name and the parameters of the event, for the event log.
	 */
	public Map<String, String> getEventParametersMap() {
		// Each field goes in under its own name. HashMap keeps no order, so readers must look
		// entries up by key.
		Map<String, String> map = new HashMap<>();
		map.put("eventName", getEventName());
		map.put("t", t);
		map.put("p", p);
		map.put("k", k);
		return map;
	}

	@Override
	public boolean isAppropriateListener(FacesListener listener) {
		// No registered FacesListener is ever called with this event through the standard
		// broadcast.
		return false;
	}

	@Override
	public void processListener(FacesListener listener) {
		// This is unreachable through broadcast because isAppropriateListener is always false.
		throw new UnsupportedOperationException();
	}

	public String getT() {
		return t;
	}

	public String getP() {
		return p;
	}

	public String getK() {
		return k;
	}

}
