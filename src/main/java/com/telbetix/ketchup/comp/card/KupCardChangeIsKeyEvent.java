package com.telbetix.ketchup.comp.card;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

import org.apache.commons.lang.StringUtils;

/**
 * The Class KupCardChangeIsKeyEvent represent FacesEvent on change key property by user. <br>
 * 
 *         - key: the key <br>
 * 
 *         - newValue: flag representing the new value assumed by the key property, true when "on" is passed <br>
 *  
 */

public class KupCardChangeIsKeyEvent extends FacesEvent {

    /* key */
    protected String key;

    /* column name */
    protected String columnName;

    /* newValue */
    protected boolean newValue;

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new KupCardChangeIsKey event.
     *
     * @param component the component
     */

    public KupCardChangeIsKeyEvent(UIComponent component, String key, String columnName, String newValue) {
        super(component);
        this.key = key;
        this.columnName = columnName;
        // Defaults to false, so a blank or null key always yields false whatever value was passed.
        this.newValue = false;
        
        if(StringUtils.isNotBlank(key)) {
            // Only the exact, case-sensitive string "on" gives true. A null newValue with a
            // non-blank key throws NullPointerException here.
            this.newValue = newValue.equals("on");
        }
    }
    
    /**
     * Instantiates a new KupCardChangeIsKey event.
     *
     * @param component the component
     */

    public KupCardChangeIsKeyEvent(UIComponent component) {
        // Leaves key and columnName null and newValue false until the setters are called.
        super(component);
    }

    /**
     * Gets the event name.
     *
     * @return the event name
     */
    public static String getEventName() {
        // Static, so it can be read without an instance. The same string is put into the
        // parameters map below.
        return "kup_cardChangeIsKey";
    }

    /**
     * Returns a new map on every call, holding only the "eventName" entry. It is an anonymous
     * HashMap subclass, so it keeps a reference to this event.
     */
    public Map<String, String> getEventParametersMap() {
        return new HashMap<String, String>() {
            private static final long serialVersionUID = 1L;

            {
                put("eventName", getEventName());
            }
        };
    }

    /**
     * Returning false means no FacesListener is ever chosen for this event, so processListener is
     * never reached through normal broadcast.
     */
    @Override
    public boolean isAppropriateListener(FacesListener listener) {
        return false;
    }

    @Override
    public void processListener(FacesListener listener) {
        // Throws because no listener is ever considered appropriate for this event type.
        throw new UnsupportedOperationException();
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the columnName
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * @param columnName the columnName to set
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * @return the newValue
     */
    public boolean isNewValue() {
        return newValue;
    }

    /**
     * @param newValue the newValue to set
     */
    public void setNewValue(boolean newValue) {
        this.newValue = newValue;
    }

    
}
