/*
 * Registers a JSF component named KupTextfieldComponent as a naming container, so its children's
 * client ids are prefixed with its id; decode and broadcast only forward to UIComponentBase.
 */
package com.telbetix.ketchup.comp.textfield;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

@FacesComponent(value = "KupTextfieldComponent")
public class KupTextfieldComponent extends UIComponentBase implements NamingContainer
{
	/**
	 * getFamily reports this generic naming-container family string rather than one specific to
	 * text fields.
	 */
	private static final String FAMILY = "javax.faces.NamingContainer";

	//COMPONENT STANDARD METHODS
	@Override
	public String getFamily() {
		return FAMILY;
	}

	@Override
	public void decode(FacesContext context) 
	{
		super.decode(context);
	}

	@Override
	public void broadcast(FacesEvent event) throws AbortProcessingException
	{
		super.broadcast(event);
	}
}
