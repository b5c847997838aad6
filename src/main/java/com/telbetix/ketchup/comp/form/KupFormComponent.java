/*
 * JSF naming-container component for forms. It turns a "kup_formOptions" request into a
 * KupFormOptionsEvent and hands that event to an EL method bound as the formOptionsListener
 * attribute. decode reads the event name and its values from the request parameters and queues the
 * event. JSF later calls broadcast, which runs the standard dispatch first and then invokes the
 * bound method with the event as its only argument.
 */
package com.telbetix.ketchup.comp.form;

import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

@FacesComponent(value = "KupFormComponent")
public class KupFormComponent extends UIComponentBase implements NamingContainer {

    private static final String FAMILY = "javax.faces.NamingContainer";

    @Override
    public String getFamily() {
        return FAMILY;
    }

    @Override
    public void decode(FacesContext context) {
        Map<String, String> requestMap = context.getExternalContext().getRequestParameterMap();
        
        // Comparing from the constant side means a request with no "event" parameter falls through
        // to default decoding.
        if(KupFormOptionsEvent.getEventName().equals(requestMap.get("event"))){
            // Any of these parameters missing from the request is stored as null in the event.
            queueEvent(new KupFormOptionsEvent(this, requestMap.get("fun"),requestMap.get("inputValue"),requestMap.get("currentState"),requestMap.get("key")));
        }else{
            super.decode(context);
        }
    }

    @Override
    public void broadcast(FacesEvent event) throws AbortProcessingException {
        super.broadcast(event);

        FacesContext facesContext = FacesContext.getCurrentInstance();
        MethodExpression formOptionsRequest = getFormOptionsMethod();
        // Nothing more happens when no method is bound or when the event is of another type.
        if (formOptionsRequest != null && event instanceof KupFormOptionsEvent) {
            formOptionsRequest.invoke(facesContext.getELContext(), new Object[] { event });
        }
    }

    private MethodExpression getFormOptionsMethod() {
        // The attribute must hold a MethodExpression, or this cast throws.
        return (MethodExpression) getAttributes().get("formOptionsListener");
    }

}
