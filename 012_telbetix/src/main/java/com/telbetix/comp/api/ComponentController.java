package com.telbetix.comp.api;

import com.telbetix.data.ComponentManager;
import com.telbetix.dyn.DynamismManager;
import com.telbetix.webui.ViewUpdate;

import it.zenviro.data.IdentifiableComponent;
import it.zenviro.variables.VariableManager;

import java.io.Serializable;

import javax.enterprise.event.Event;
import javax.inject.Inject;

/**
 * ComponentController - Component Controller base class
 * 
 */
public abstract class ComponentController implements Serializable {
	/**
	 * Controllers are Serializable, so injected members must be serializable or proxied by the
	 * container.
	 */
	private static final long serialVersionUID = 1L;


	
	
    
    /**
     * Protected fields are visible to subclasses directly, alongside the getters.
     */
    @Inject
    protected DynamismManager dynamismManager;
	 
    @Inject
    protected VariableManager variableManager;
    
    @Inject
    protected ComponentManager componentManager;
	 
    /**
     * Private, so subclasses reach it only through getViewUpdateEvent or replace it with
     * setViewUpdateEvent.
     */
    @Inject
    @ViewUpdate
    private Event<IdentifiableComponent> viewUpdateEvent;
    
    /**
     * Gets the component manager
     *
     * @return the component manager
     */
    protected ComponentManager getComponentManager() {
        return componentManager;
    }

	/**
     * Gets the dynamism manager
     * 
     * @return the dynamism manager
     */
    protected DynamismManager getDynamismManager() {
        return dynamismManager;
    }
    /**
     * Gets the variable manager
     * 
     * @return the variable manager
     */
    protected VariableManager getVariableManager() {
        return variableManager;
    }
    
    /**
     * Gets the update view event.
     *
     * @return the update view event
     */
    protected Event<IdentifiableComponent> getViewUpdateEvent() {
        return viewUpdateEvent;
    }

    /**
     * Sets the update view event.
     *
     * @param updateViewEvent the new update view event
     */
    protected void setViewUpdateEvent( Event<IdentifiableComponent> updateViewEvent) {
        this.viewUpdateEvent = updateViewEvent;
    }
	
	
}
