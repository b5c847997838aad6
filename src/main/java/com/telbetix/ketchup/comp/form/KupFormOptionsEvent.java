/*
 * JSF event that carries four request values of a form options request, fun, inputValue,
 * currentState and key, from KupFormComponent.decode to the method bound as its
 * formOptionsListener. It refuses every FacesListener, so application code sees these values only
 * through that bound method. The method can read them one at a time with the getters, or as a map
 * that also holds the event name.
 */
package com.telbetix.ketchup.comp.form;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

public class KupFormOptionsEvent extends FacesEvent {
    private static final long serialVersionUID = 1L;
    private String fun;
    private String   inputValue; 
    private String currentState;
    private String key;
    

    /**
     * Constructor
     * 
     * @param component
     * @param fun
     * @param inputValue
     * @param currentState
     * @param key
     */
    public KupFormOptionsEvent(UIComponent component, String fun, String   inputValue, String currentState, String key) {
        // Delegates to the one-argument constructor so that FacesEvent records the source
        // component.
        this(component);
        this.fun = fun;
        this.inputValue = inputValue;
        this.currentState = currentState;
        this.key = key;
    }

    /**
     * Constructor
     * 
     * @param component
     */
    public KupFormOptionsEvent(UIComponent component) {
        super(component);
    }

    /**
     * This value must match the "event" request parameter that KupFormComponent.decode checks.
     */
    public static String getEventName() {
        return "kup_formOptions";
    }
    
    public Map<String, String> getEventParametersMap() {
        // Returns a new anonymous HashMap subclass filled in its instance initializer; it keeps a
        // reference to this event. Null fields are stored as null values.
        return new HashMap<String, String>() {
            
            {
                put("key", KupFormOptionsEvent.this.getKey());
                put("fun", KupFormOptionsEvent.this.getFun());
                put("inputValue", KupFormOptionsEvent.this.getInputValue());
                put("currentState", KupFormOptionsEvent.this.getCurrentState() );
                put("eventName", getEventName());
            }
        };
    }

    @Override
    public boolean isAppropriateListener(FacesListener faceslistener) {
        // Because no listener accepts this event, standard broadcast never calls processListener.
        return false;
    }

    @Override
    public void processListener(FacesListener faceslistener) {
        throw new UnsupportedOperationException();
    }

    public String getFun() {
        return fun;
    }

    public String getKey() {
        return key;
    }

    public String getInputValue() {
        return inputValue;
    }

    public String getCurrentState() {
        return currentState;
    }

}
