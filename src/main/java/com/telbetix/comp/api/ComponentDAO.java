package com.telbetix.comp.api;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;

import java.io.Serializable;

import org.apache.poi.ss.formula.eval.NotImplementedException;

/**
 * ComponentDAO- Component Data Access Object API
 * 
 * @param <T> the type parameter
 */
public interface ComponentDAO<T extends TelbetixUIComponent> extends Serializable {

    /**
     * Reload content.
     *
     * @param component the component
     */
    void reload(T component);

    /**
     * Load the component content from its FUN in the given Webup.
     *
     * @param component the component
     * @param webup     the webup the component belongs to
     * @return the loaded component
     */
    T load(T component, Webup webup);

    /**
     * Apply setup to component
     *
     * @param component the component
     * @param setup     the setup
     */
    void applySetup(T component, Setup setup);

    


    /**
     * Apply UIPopup to component.
     *
     * @param component the component
     * @param popup     the popup
     */
    static void applyUIPopup(TelbetixUIComponent component, UIPopup popup) {
        // A null popup leaves any popup already on the component in place.
        if (popup != null)
            component.setUIPopup(popup);
    }

    
    
    /**
     * Build component.
     *
     * Creates a component starting from a FUN
     *
     * @param fun the fun
     * @return the t
     */
    default T buildComponent(String fun) {
        // Implementations that support building from a FUN must override this method; otherwise
        // every call throws.
        throw new NotImplementedException("Not implemented yet for component");

    }

    

    /**
     * Update component
     *
     * @param component the component
     */
    void update( T component);

    /**
     * Notify a message for the component.
     *
     * @param component the component
     * @param message   the message
     */
    void sendMessage(TelbetixUIComponent component, TelbeTixMessage message);
}
