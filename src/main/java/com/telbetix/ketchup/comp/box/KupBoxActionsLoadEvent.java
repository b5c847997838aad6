/*
 * Faces event that carries the id of a box row whose action menu was requested.
 * KupBoxComponent.decode queues it when the request's event parameter equals getEventName(), and
 * its broadcast passes it to the rowActionsLoad method expression. It is delivered in the
 * apply-request-values phase and accepts no ordinary FacesListener, so only that expression
 * receives it.
 */
package com.telbetix.ketchup.comp.box;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;
import javax.faces.event.PhaseId;

public class KupBoxActionsLoadEvent extends FacesEvent{

	private static final long serialVersionUID = 1L;
	
	private String rowId;

	public KupBoxActionsLoadEvent(UIComponent component, String rowId) {
		super(component);
		setRowId(rowId);
	}

	public static String getEventName() {
		return "kup_boxRowActionMenu";
	}
	
	/**
	 * Returns a new map per call built as an anonymous HashMap subclass; rowId is null when the
	 * request carried no rowId parameter.
	 */
	public Map<String, String> getEventParametersMap(){
		return new HashMap<String, String>() {{
			put("rowId", getRowId());
			put("eventName", getEventName());
		}};
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	@Override
	public PhaseId getPhaseId() {
		// Overrides the FacesEvent default of any phase, so the event is broadcast during apply
		// request values.
		return PhaseId.APPLY_REQUEST_VALUES;
	}

	@Override
	public boolean isAppropriateListener(FacesListener listener) {
		// Returning false means the base broadcast never calls processListener for registered
		// listeners.
		return false;
	}

	@Override
	public void processListener(FacesListener listener) {
		throw new UnsupportedOperationException();

	}
}
