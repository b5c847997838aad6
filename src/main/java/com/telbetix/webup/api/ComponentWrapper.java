package com.telbetix.webup.api;

import com.telbetix.webup.api.model.Component;

/**
 * Wraps one Component in a comp field with a plain getter and setter, so it travels as a single
 * object.
 */
public class ComponentWrapper {

    private Component comp;

    public Component getComp() {
        return comp;
    }

    public void setComp(Component comp) {
        this.comp = comp;
    }

}
