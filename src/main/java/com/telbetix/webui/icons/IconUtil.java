/*
 * Maps an object's type, parameter and code to an icon class name, and builds the URLs of the icon
 * stylesheets. Each lookup trims the code and tries FixedIconEnum first, then IconEnum. If neither
 * matches it falls back to the OG_OG_OG fixed icon, so only a null object gives an empty string.
 */
package com.telbetix.webui.icons;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IconUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(IconUtil.class);

    private static final String MATERIAL_RELATIVE_URL = "/javax.faces.resource/css/materialdesignicons.css.jsf?ln=web";

    private static final String FIXED_ICONS_RELATIVE_URL = "/javax.faces.resource/css/fixedIcons.css.jsf?ln=shared";

    private static final String TELBETIX_FONTS_RELATIVE_URL = "/javax.faces.resource/css/telbetixFont.css.jsf?ln=shared";

    /**
     * contextRoot is prepended as given, and each constant starts with "/", so a root that ends in
     * "/" gives a double slash.
     */
    public static String[] getIconStylesheets(String contextRoot) {
        return new String[] { contextRoot + MATERIAL_RELATIVE_URL, contextRoot + FIXED_ICONS_RELATIVE_URL,
                contextRoot + TELBETIX_FONTS_RELATIVE_URL };
    }

    public static String getIcon(String type, String parameter, String code, boolean prefix) {
        // A null code is looked up as empty, and trimming lets padded codes match.
        String trimmedCode = code != null ? code.trim() : "";
        LOGGER.trace("Getting icon for: {};{};{}", type, parameter, trimmedCode);
        FixedIconEnum fie = FixedIconEnum.getFromTPK(type, parameter, trimmedCode);
        // A fixed icon ignores the prefix flag.
        if (fie != null) {
            return fie.getValue();
        }
        IconEnum ie = IconEnum.getFromTPK(type, parameter, trimmedCode);
        if (ie != null) {
            return ie.getValue(prefix);
        } else {
            return FixedIconEnum.OG_OG_OG.getValue();
        }
    }

    /**
     * As getIcon, with the ketchup name of the icon in place of its mdi name.
     */
    public static String getKetchupIconStyleClass(String type, String parameter, String code, boolean prefix) {
        String trimmedCode = code != null ? code.trim() : "";
        FixedIconEnum fie = FixedIconEnum.getFromTPK(type, parameter, trimmedCode);
        if (fie != null) {
            return fie.getValue();
        }
        IconEnum ie = IconEnum.getFromTPK(type, parameter, trimmedCode);
        // Same precedence and fallback as getIcon, but an IconEnum match returns its ketchup
        // value.
        return ie != null ? ie.getKetchupValue(prefix) : FixedIconEnum.OG_OG_OG.getValue();
    }

    public static String getIconStyleClass(String type, String parameter, String code) {
        return getIconStyleClass(type, parameter, code, true);
    }

    public static String getIconStyleClass(String type, String parameter, String code, boolean prefix) {
        // The style class is the value getIcon returns, with nothing added.
        return getIcon(type, parameter, code, prefix);
    }

    public static String getIconStyleClassFromCanonicalForm(String canonicalForm) {
        return getIconStyleClass(new TelbetixObject(canonicalForm));
    }

    public static String getIconStyleClass(TelbetixObject so) {
        return getIconStyleClass(so, true);
    }

    public static String getIconStyleClass(TelbetixObject so, boolean prefix) {
        // A null object gives an empty string instead of the fallback icon.
        if (null == so) {
            return "";
        }
        return getIcon(so.getTipo(), so.getParametro(), so.getCodice(), prefix);
    }
}
