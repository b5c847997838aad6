/*
 * Loads a properties resource once, when the class is first initialized, and answers getFUN
 * lookups by key against it. The static initializer fills the shared static table, and every
 * instance reads that same table. The string constants are key names for lookups.
 */
package com.telbetix.webup.model.dao.impl.telbetix.conf;

import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebUpFUNProvider implements FUNProvider,Serializable {

  private static Properties properties;
  private static final String FUN_FILE_NAME = "fun.properties";
  
  public static final String DEBUG_CONNECTION_DATA = "debugConnectionData";
  public static final String COMBO_OBJ_LIST_JASER = "combo_obj_list_jaser";
  public static final String COMBO_OBJ_LIST_LOA10 = "combo_obj_list_loa10";
  public static final String COMBO_OBJ_LIST_SEA = "combo_obj_list_sea";
  public static final String INPUTTEXT_OBJ_LIST_JASER = "inputtext_obj_list_jaser";
  public static final String INPUTTEXT_OBJ_LIST_SEA = "inputtext_obj_list_sea";
  public static final String OBJECT_DESCRIPTION = "object_description";
  public static final String OBJECTS_SEARCH = "objects_search";
  public static String DEBUG_CONNECTION_METADATA = "debugConnectionMetadata";
  public static String LOGIN_FUN = "loginFun";
  public static String USER_CONFIGURATION = "user_configuration";
  public static final String OBJECT_BASE_EXD = "object_base_exd";

  static {
    try {
      // Runs once per class loader; an IOException is logged and not rethrown.
      readConfiguration();
    } catch (IOException ex) {
      Logger.getLogger(WebUpFUNProvider.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  private static void readConfiguration() throws IOException {
    // The bare name resolves against this class's package, and try-with-resources closes the
    // stream.
    try (InputStream inputStream = WebUpFUNProvider.class.getResourceAsStream(FUN_FILE_NAME)) {
      // Assigned before the null check, so a missing resource leaves an empty table rather than a
      // null one.
      WebUpFUNProvider.properties = new Properties();
      if (inputStream != null)
        WebUpFUNProvider.properties.load(inputStream);
    }
  }

  @Override
  public String getFUN(String objectLink) {
    // Returns null for any key the file lacks.
    return WebUpFUNProvider.properties.getProperty(objectLink);
  }

}
