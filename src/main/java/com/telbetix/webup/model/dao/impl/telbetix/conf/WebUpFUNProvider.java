/*
 * Supplies function definitions looked up by name from fun.properties, which is loaded once when
 * the class initializes and kept in a static Properties shared by all instances. The public
 * constants are the property names callers pass to getFUN, grouped by the area that uses them. If
 * the resource is missing or cannot be read, the failure is only logged, and lookups of names that
 * were not loaded return null instead of failing. Instances carry no state of their own, so a
 * deserialized instance reads the same static table.
 */
package com.telbetix.webup.model.dao.impl.telbetix.conf;

import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebUpFUNProvider implements FUNProvider, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Static and shared by every instance; assigned only by readConfiguration during class
     * initialization.
     */
    private static Properties properties;
    /**
     * Relative name, so getResourceAsStream resolves it in this class's package directory on the
     * classpath.
     */
    private static final String FUN_FILE_NAME = "fun.properties";
     //**************************************************
    // GUI buttons
    //**************************************************
    public static final String TELBETIX_OAV = "telbetix_oav";
    /**
     * Each constant is a key in fun.properties; for example, getFUN(LAYOUT_HANDLER) returns the
     * value stored under "layout_handler".
     */
    public static final String LAYOUT_HANDLER = "layout_handler";
    public static final String SERVICE_FUNCTIONS = "service_functions";
    public static final String SCHEDA = "scheda";
    public static final String MULTIPLE_DEC = "multiple_dec";
    public static final String OBJECT = "object";
    public static final String UI_EXT_BUTTONS = "ui_ext_buttons";
    public static final String DEFAULT_SWIPE = "default_swipe";
    public static final String SWIPE = "swipe";
    public static final String MENU_LOA12 = "menu_loa12";
    public static final String APP_MODULES = "app_modules";
    public static final String CLOSE_EMULATOR = "close_emulator";
    public static final String KILL_EMULATOR = "kill_emulator";
    
    // Notifications
    public static final String CHECK_NOTIFICATION = "check_notification";
    public static final String GET_NOTIFICATION = "get_notification";
    
    //**************************************************
    // DESIS 
    //**************************************************
    public static final String CONF_INP = "conf_inp";
    public static final String COMBO_OBJ_LIST_JASER = "combo_obj_list_jaser";
    public static final String COMBO_OBJ_LIST_LOA10 = "combo_obj_list_loa10";
    public static final String COMBO_OBJ_LIST_SEA = "combo_obj_list_sea";
    public static final String AUTOC_DYN_SEARCH = "autoc_dyn_search";
    public static final String COMBO_DYN_SEARCH = "combo_dyn_search";
    public static final String COMBO_DYN_VER = "combo_dyn_ver";
    public static final String INPUTTEXT_OBJ_LIST_JASER = "inputtext_obj_list_jaser";
    public static final String INPUTTEXT_OBJ_LIST_SEA = "inputtext_obj_list_sea";
    public static final String OBJECT_DESCRIPTION = "object_description"; 
    public static final String OBJECTS_SEARCH = "objects_search";
    
    //**************************************************
    // Funtype 
    //**************************************************
    public static final String DEBUG_CONNECTION_METADATA = "debugConnectionMetadata";
    /**
     * Property lookup is case-sensitive, so these camelCase keys must match the file exactly.
     */
    public static final String LOGIN_FUN = "loginFun";
    public static final String USER_CONFIGURATION = "user_configuration";

    //**************************************************
    // Completion-X fun
    //**************************************************
    public static final String INPUT_PANEL = "input_panel";
    public static final String POPUP_INIT_FUN = "popup_init_fun";
    public static final String TELBETIX_PROVIDER_VARIABLES = "telbetix_provider_variables";
    public static final String LAYOUT_DEFAULT_VALUES = "layout_default_values";
    public static final String PROTOTYPE_XML = "prototype_xml";
    public static final String PROTOTYPE_SCP = "prototype_scp";
    
    //**************************************************
    // Upload file
    //**************************************************
    public static final String IMG_DEST = "img_dest";
    public static final String COPY_FILE_J1 = "copy_file_j1";
    public static final String COPY_FILE_J9 = "copy_file_j9";
    public static final String CLEAR_CACHE = "clear_cache";
    public static final String SCRIPT_TO_HTML = "script_to_html";
    public static final String STYLES_LOAD = "styles_load";
    
    static {
        // Runs once, when the class is initialized, before any getFUN call.
        try {
            readConfiguration();
        } catch (IOException ex) {
            // if fun.properties can't be read, the failure is only logged
            Logger.getLogger(WebUpFUNProvider.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private static void readConfiguration() throws IOException {
        // try-with-resources accepts a null stream and skips closing it, so a missing resource
        // does not throw here.
        try (InputStream inputStream = WebUpFUNProvider.class.getResourceAsStream(FUN_FILE_NAME)) {
            // Created before loading, so a missing resource still leaves an empty table rather
            // than null.
            properties = new Properties();
            if (inputStream != null) {
                properties.load(inputStream);
            }
        }
    }

    @Override
    public String getFUN(String name) {
        // Returns null for a name that is not in the loaded properties.
        return properties.getProperty(name);
    }

    
}
