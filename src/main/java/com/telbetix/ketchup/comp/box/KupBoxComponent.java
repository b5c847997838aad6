/*
 * JSF naming-container component that turns two custom request events into queued Faces events,
 * then dispatches them to method expressions supplied as component attributes. decode reads the
 * request's event parameter. The row-action-menu name queues a KupBoxActionsLoadEvent with the
 * rowId parameter, the load-more name queues a KupLoadMoreEvent, and anything else falls back to
 * the standard decode. broadcast first runs the base listeners, then invokes the matching
 * attribute expression if that attribute is set.
 */
package com.telbetix.ketchup.comp.box;

import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

@FacesComponent("KupBoxComponent")
public class KupBoxComponent extends UIComponentBase implements NamingContainer {

	private static final String FAMILY = "javax.faces.NamingContainer";

	@Override
	public void decode(FacesContext context) {

		Map<String, String> map = context.getExternalContext().getRequestParameterMap();

		// Calling equals on the constant keeps a missing event parameter from throwing and sends
		// it on to the next check.
		if(KupBoxActionsLoadEvent.getEventName().equals(map.get("event"))) {
			KupBoxActionsLoadEvent event = new KupBoxActionsLoadEvent(this, map.get("rowId"));
			this.queueEvent(event);
		}else if(KupLoadMoreEvent.getEventName().equals(map.get("event"))) {
			this.queueEvent(new KupLoadMoreEvent(this));
		}else {
			super.decode(context);
		}

	}	

	@Override
	public String getFamily() {
		return FAMILY;
	}

	public void broadcast(FacesEvent event) throws AbortProcessingException {
		super.broadcast(event);

		FacesContext facesContext = FacesContext.getCurrentInstance();

		MethodExpression rowActionsLoad = getRowActionsLoadMethod();
		MethodExpression loadMore = getLoadMoarMethod();
		// An unset attribute leaves the event unhandled without error. Each expression receives
		// the event itself as its only argument.
		if(rowActionsLoad != null && event instanceof KupBoxActionsLoadEvent) {
			rowActionsLoad.invoke(facesContext.getELContext(), new Object[] { event });
		}else if(loadMore != null && event instanceof KupLoadMoreEvent) {		    
			loadMore.invoke(facesContext.getELContext(), new Object[] { event });
		}
	}
	

	private MethodExpression getRowActionsLoadMethod() {
		// The attribute value must be a MethodExpression, otherwise this cast throws
		// ClassCastException.
		return (MethodExpression) getAttributes().get("rowActionsLoad");
	}
	
	private MethodExpression getLoadMoarMethod() {
		return (MethodExpression) getAttributes().get("loadMoreListener");
	}
}
