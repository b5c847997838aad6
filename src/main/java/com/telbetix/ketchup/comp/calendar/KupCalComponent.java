/*
 * JSF naming-container component for the calendar that reports the naming-container family and
 * otherwise keeps the standard decoding and broadcasting. Unlike the box component, it reads no
 * custom request events.
 */
package com.telbetix.ketchup.comp.calendar;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

@FacesComponent("KupCalComponent")
public class KupCalComponent extends UIComponentBase implements NamingContainer {

	private static final String FAMILY = "javax.faces.NamingContainer";

	@Override
	public String getFamily() {
		return FAMILY;
	}

	@Override
	public void decode(FacesContext context) {
		// Delegates entirely to the base decode, so request handling is left to the standard
		// component machinery.
		super.decode(context);
	}

	public void broadcast(FacesEvent event) throws AbortProcessingException {
		super.broadcast(event);
	}
}
