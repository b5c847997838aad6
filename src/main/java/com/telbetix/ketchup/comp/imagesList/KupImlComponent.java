/*
 * JSF custom component registered as KupImlComponent. It reports the naming-container family, and
 * its decode and broadcast overrides only call UIComponentBase, so it adds no request handling of
 * its own.
 */
package com.telbetix.ketchup.comp.imagesList;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

@FacesComponent(value = "KupImlComponent")
public class KupImlComponent extends UIComponentBase implements NamingContainer {

    /**
     * As a NamingContainer, this component prefixes the client ids of its children with its own
     * id.
     */
    private static final String FAMILY = "javax.faces.NamingContainer";
    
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
