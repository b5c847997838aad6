package com.telbetix.comp.api;

import com.telbetix.data.ComponentManager;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.webui.ActionsExecute;
import com.telbetix.gui.ViewUpdate;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.VariableAllocator;
import it.zenviro.comp.popup.PopupRequest;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;
import it.zenviro.variables.VariableManager;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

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
     * Private, reached only through getViewUpdateEvent and setViewUpdateEvent by the classes of
     * this package; controllers elsewhere keep their own event.
     */
    @Inject
    @ViewUpdate
    private Event<IdentifiableComponent> viewUpdateEvent;

    @Inject
    private Event<PopupRequest> popupRequestEvent;

    @Inject
    @ActionsExecute
    private Event<TelbetixUIComponent> actionsExecuteEvent;
    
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
    Event<IdentifiableComponent> getViewUpdateEvent() {
        return viewUpdateEvent;
    }

    /**
     * Sets the update view event.
     *
     * @param updateViewEvent the new update view event
     */
    void setViewUpdateEvent( Event<IdentifiableComponent> updateViewEvent) {
        this.viewUpdateEvent = updateViewEvent;
    }
	
	
    /**
     * Opens the popup menu of an object shown by the component.
     *
     * @param component the component
     * @param object    the object
     */
    public void popupRequested(TelbetixUIComponent component, TelbetixObject object) {
        popupRequested(component, object, null, null);
    }

    /**
     * Opens the popup menu of an object of a row: the values of the row are handed to the popup
     * as implicit variables.
     *
     * @param component the component
     * @param object    the object
     * @param row       the row, or null
     */
    public void popupRequested(TelbetixUIComponent component, TelbetixObject object, Row row) {
        popupRequested(component, object, row, null);
    }

    /**
     * Opens the popup menu of an object of a row for the given action.
     *
     * @param component the component
     * @param object    the object
     * @param row       the row, or null
     * @param action    the action, or null
     */
    public void popupRequested(TelbetixUIComponent component, TelbetixObject object, Row row, PopupRequest.ActionType action) {
        PopupRequest request = new PopupRequest(object, component, action);
        if (row != null) {
            Map<String, TelbetixObject> values = new LinkedHashMap<>();
            row.forEach((k, cell) -> {
                if (cell != null && cell.getTelbetixObject() != null) {
                    values.put(k, cell.getTelbetixObject());
                }
            });
            request.implicitVariables(values);
        }
        popupRequestEvent.fire(request);
    }

    /**
     * Runs the actions that the backend returned for the component.
     *
     * @param component the component
     */
    protected void manageActions(TelbetixUIComponent component) {
        if (null != component.getActions() && !component.getActions().isEmpty()) {
            actionsExecuteEvent.fire(component);
        }
    }

    /**
     * Assigns the variables that the backend returned for the component.
     *
     * @param component the component
     * @param variables the variables
     */
    protected void executeAndLogAssignments(TelbetixUIComponent component, TelbetixVariables variables) {
        VariableAllocator.executeAndLogAssignments(component, component, variables);
    }
}
