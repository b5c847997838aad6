/*
 * Shared string constants for the web application: startup function names, page names and paths
 * for the web and mobile modes, and placeholders used in provider paths.
 */
package com.telbetix.comp.webup;

public interface Constants {

    public static final String STARTUP_FUN = "*SFunction";
    public static final String STARTUP_W_FUN = "*SWeb";
    public static final String STARTUP_M_FUN = "*SMobile";
    public static final String LOGIN_PAGE = "webuplogin";
    public static final String MAINTENANCE_PAGE = "webupmaintenance";
    public static final String MAIN_PAGE = "/protected/web/webup.jsf";
    public static final String MOBILE_MAIN_PAGE = "/protected/mobile/webup.jsf";
    public static final String MOBILE_MODE = "MOBILE";
    public static final String WEB_MODE = "WEB";
    public static final String CUSTOM_RES = "er.CustomRes";
    public static final String PROVIDER_DIR = "${*TMP}$";
    public static final String PROVIDER_SHARED_FOLDER_VARIABLE = "[*SHAREDTMP]";
    public static final String PROVIDER_SESSIONID_VARIABLE = "[*SESSIONID]";

    /**
     * Toolbar entries in display order, separated by "|".
     */
    static final String TOOLBAR_TEMPLATE
            = "Action()|Export()|Data()|ViewAs()|Setup()|Util()|Help()";

    static final String G_CELL_CLASS = "-telbetix-cell-G";
}
