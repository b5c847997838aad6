/*
 * A JSF naming-container component that turns tooltip-related client requests into server-side
 * events and hands them to page-bound methods. During decode it reads the "event" request
 * parameter and queues one of four event types built from other request parameters; any other
 * value falls through to the default decode. When an event is broadcast, default listeners run
 * first, then the bound method expression matching the event's type is invoked with the event as
 * its single argument.
 */
package com.telbetix.ketchup.comp.tooltip;

import com.telbetix.ketchup.comp.tree.KupNodeExpandRequest;

import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

@FacesComponent("KupTipComponent")
public class KupTipComponent extends UIComponentBase implements NamingContainer {

	/**
	 * The framework pairs this family with the renderer type to choose a renderer.
	 */
	private static final String FAMILY = "javax.faces.NamingContainer";

	@Override
	public String getFamily() {
		return FAMILY;
	}

	@Override
	public void decode(FacesContext context) {
		// Retrieve any relevant request parameters
		Map<String, String> parameterMap = context.getExternalContext().getRequestParameterMap();
		// equals is called on the event-name constant, so a request without an "event" parameter
		// yields null, fails every test and ends in super.decode.
		if (KupLoadDetail.getEventName().equals(parameterMap.get("event"))) {
			// Parameters absent from the request are passed to the event as null.
			queueEvent(new KupLoadDetail(this, parameterMap.get("t"), parameterMap.get("p"), parameterMap.get("k"), parameterMap.get("fieldName"), parameterMap.get("key"), parameterMap.get("rowId"), parameterMap.get("colId")));
		} else if (KupDetailsRequest.getEventName().equals(parameterMap.get("event"))) {
			queueEvent(new KupDetailsRequest(this, parameterMap.get("t"), parameterMap.get("p"), parameterMap.get("k"), parameterMap.get("owner"), parameterMap.get("rowId"), parameterMap.get("colId")));
		} else if (KupCellOptionsRequest.getEventName().equals(parameterMap.get("event"))) {
			queueEvent(new KupCellOptionsRequest(this, parameterMap.get("t"), parameterMap.get("p"), parameterMap.get("k"), parameterMap.get("rowId"), parameterMap.get("colId")));
		} else if (KupNodeExpandRequest.getEventName().equals(parameterMap.get("event"))) {
			queueEvent(new KupNodeExpandRequest(this, parameterMap.get("treeNodePath")));
		} else {
			super.decode(context);
		}
	}

	@Override
	public void broadcast(FacesEvent event) throws AbortProcessingException {
		// Listeners registered on the component are notified before any bound method runs.
		super.broadcast(event);
		// Invoke any method bindings
		FacesContext context = FacesContext.getCurrentInstance();
		// Bindings are read from attributes on each broadcast; an unset attribute gives null, and
		// events of that type are then skipped.
		MethodExpression loadRequest = getLoadRequest();
		MethodExpression detailRequest = getDetailRequest();
		MethodExpression cellOptionsRequest = getCellOptionsRequest();
		MethodExpression nodeExpand = getNodeExpandRequest();
		if (loadRequest != null && event instanceof KupLoadDetail) {
			loadRequest.invoke(context.getELContext(), new Object[] {
					event});
		} else 	if (detailRequest != null && event instanceof KupDetailsRequest) {
			detailRequest.invoke(context.getELContext(), new Object[] {
					event});
		} else 	if (cellOptionsRequest != null && event instanceof KupCellOptionsRequest) {
			cellOptionsRequest.invoke(context.getELContext(), new Object[] {
					event});
		} else 	if (nodeExpand != null && event instanceof KupNodeExpandRequest) {
			nodeExpand.invoke(context.getELContext(), new Object[] {
					event});
		}
	}

	private MethodExpression getLoadRequest() {
		return (MethodExpression) getAttributes().get("loadRequest");
	}

	private MethodExpression getDetailRequest() {
		return (MethodExpression) getAttributes().get("detailRequest");
	}

	private MethodExpression getCellOptionsRequest() {
		// The attribute key is "cellOptions", not the method's name, so page attributes must use
		// this key.
		return (MethodExpression) getAttributes().get("cellOptions");
	}

	private MethodExpression getNodeExpandRequest() {
		return (MethodExpression) getAttributes().get("nodeExpand");
	}

}
