/*
 * Request-scoped bean that offers the static icon lookups to the web layer. Each method forwards
 * to IconUtil and asks for the prefixed form of the icon name.
 */
package com.telbetix.webui.icons;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;

import javax.enterprise.inject.Model;

@Model
public class IconController implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * With the prefix fixed to true this gives the same text as getIconStyleClass for the same
     * arguments.
     */
    public static String getIcon(String type, String parameter, String code) {
        return IconUtil.getIcon(type, parameter, code, true);
    }

    public static String getIconStyleClass(String type, String parameter, String code) {
        return IconUtil.getIconStyleClass(type, parameter, code);
    }

    /**
     * The canonical form is parsed into a TelbetixObject before its type, parameter and code are
     * looked up.
     */
    public static String getIconStyleClassFromCanonicalForm(String canonicalForm) {
        return IconUtil.getIconStyleClassFromCanonicalForm(canonicalForm);
    }

    public static String getIconStyleClass(TelbetixObject so) {
        return IconUtil.getIconStyleClass(so);
    }

}
