/*
 * Declares a naming-container component registered under the name KupTreComponent, whose decode
 * and broadcast only pass through to the base class.
 */
package com.telbetix.ketchup.comp.tree;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

@FacesComponent(value = "KupTreComponent")
public class KupTreComponent extends UIComponentBase implements NamingContainer {

	/**
	 * Uses the standard naming-container family, and since the class implements NamingContainer,
	 * its id prefixes the client ids of its children.
	 */
	private static final String FAMILY = "javax.faces.NamingContainer";

	
	public KupTreComponent(){

		
	}
	
	@Override
	public String getFamily() {
		return FAMILY;
	}
	
	@Override
	public void decode(FacesContext context) {

		super.decode(context);
	}
	
	@Override
	public void broadcast(FacesEvent event) throws AbortProcessingException {
		super.broadcast(event);
	}
	

}
