/*
 * A JSF event that carries the id of the row whose row action is expanded. KupMatComponent.decode
 * queues it when the request's "event" parameter equals getEventName, and
 * KupMatComponent.broadcast delivers it to the rowActionExpander method expression.
 */
package com.telbetix.ketchup.comp.matrix;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;
import javax.faces.event.PhaseId;

public class KupRowActionExpandEvent extends FacesEvent {

  
	private static final long serialVersionUID = 1L;
	private String rowId;
  
  public KupRowActionExpandEvent(UIComponent component, String rowId) {
    super(component);
    this.rowId = rowId;
  }
  
  public static String getEventName() { 
    return "kup_rowActionExpand"; //$NON-NLS-1$
  }

  public Map<String, String> getEventParametersMap() {
    // Builds a fresh map with two entries: the row id under "rowId" and the fixed event name under
    // "eventName".
    return new HashMap<String, String>() {{
      put("rowId", getRowId()); //$NON-NLS-1$
      put("eventName", getEventName()); //$NON-NLS-1$
    }};
  }
  
  public String getRowId() {
    return rowId;
  }

  public void setRowId(String rowId) {
    this.rowId = rowId;
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener) {
    // Returning false means no standard FacesListener ever receives this event, so processListener
    // is never reached through normal broadcasting.
    return false;
  }

  @Override
  public void processListener(FacesListener listener) {
    throw new UnsupportedOperationException();        
  }

  @Override
  public PhaseId getPhaseId() {
    // The event is broadcast at the end of the apply request values phase, before validation and
    // model updates.
    return PhaseId.APPLY_REQUEST_VALUES;
  }

}
