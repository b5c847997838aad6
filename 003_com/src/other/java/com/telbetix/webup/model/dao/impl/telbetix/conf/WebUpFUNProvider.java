/*
 * Looks up a per-program value in the "fun.properties" resource beside this class, loaded once
 * into a shared static Properties table when the class initializes. If the resource is missing,
 * the table stays empty and getFUN returns null for every name.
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

    private static Properties properties;

    private static final String FUN_FILE_NAME ="fun.properties";

    private static void readConfiguration() throws IOException {
        try (InputStream inputStream = WebUpFUNProvider.class.getResourceAsStream(FUN_FILE_NAME)) {
            properties = new Properties();
            if (inputStream!=null) {
                properties.load(inputStream);
            }
        }
    }

    @Override
    public String getFUN(String programName) {
        return properties.getProperty(programName);
    }

    static {
        try {
            // A read failure is only logged, so later lookups run against whatever the table
            // already holds.
            readConfiguration();
        } catch (IOException ex) {
            Logger.getLogger(WebUpFUNProvider.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
