/*
 * Turns a TelbetixObject into icon display settings for Ketchup components. getIconSettings takes
 * an icon name from a J4;WEBICO; canonical form or from iconStyleClass. When that gives no class
 * or a fixed-icon class, it builds an image URL with ImageUtil. A font-color class is split off
 * and turned into a hex value by iconStyleColor. isIconifiableObject separately checks the object
 * type against a fixed set of codes.
 */
package com.telbetix.ketchup.utils;

import com.telbetix.util.BoxExbUtil;
import com.telbetix.util.img.ImageUtil;
import com.telbetix.webui.icons.IconUtil;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class KetchupIconUtils {

	 /**
	  * Type codes accepted by isIconifiableObject; a type must equal a constant name exactly, case
	  * included.
	  */
	 private enum iconifiable_object_type {
		CN,
		IN,
		D8;
	}

	 public static boolean isIconifiableObject(TelbetixObject obj) {
		try {
			// valueOf throws IllegalArgumentException for any other type, which becomes false;
			// e.g. "IN" gives true, "in" gives false.
			iconifiable_object_type.valueOf(obj.getTipo());
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	 }

    /**
     * Return a map with two elements: color and icon (empty if there is no
     * icon). The color could be a hex color. The icon is a telbetix class icon
     * or an icon url.
     * 
     * if true, specificIcons return icons even for objects (userObject) not
     * containing some telbetix icon object but only if in I there is some value
     */
    public static Map<String, String> getIconSettings(TelbetixObject obj, String contextRoot, boolean specificIcons, boolean useBlankIcon)
    {
        // Stays empty when obj is null, or when no icon is found and useBlankIcon is false;
        // otherwise it holds the keys icon and color.
        Map<String, String> settings = new HashMap<String, String>();
        if (obj == null)
            return settings;
        String icon = "";
        // The web icon code loses its ui-icon- prefix and its dashes become underscores, e.g.
        // J4;WEBICO;ui-icon-arrow-up gives arrow_up.
        if (obj.getCanonicalForm().startsWith("J4;WEBICO;"))
        icon = obj.getCanonicalForm().substring("J4;WEBICO;".length()).replace("ui-icon-", "").replace("-", "_");
        else icon = iconStyleClass(obj,specificIcons);
        String color = null;
        // No usable style class was found, so an image URL is built instead.
        if (icon.isEmpty() || icon.startsWith("-telbetix-fixed-icon"))
        {
            TelbetixObject iconsObj;
            if ((!obj.hasI()) && (!specificIcons))
                iconsObj = obj;
            else
                iconsObj = new TelbetixObject(obj.getI() == null ? "" : obj.getI());
            if (icon.contains("OG-OG-OG")) {
                if (useBlankIcon) {
                    icon = "blank";
                }
                else {
                    icon = ImageUtil.calculateIconUrlResource(contextRoot, "OG", "OG", "OG");
                }
            }
            else {
                icon = ImageUtil.calculateIconUrlResource(contextRoot, iconsObj.getTipo(), iconsObj.getParametro(),
                        iconsObj.getCodice());
            }
        }
        else if (icon.contains("-telbetix-font-color-"))
        {
            // E.g. "arrow -telbetix-font-color-red" gives icon arrow and color #B71817; any other
            // number of parts leaves icon unchanged and color null.
            String[] classes = icon.split(" ");
            if (classes.length == 2)
            {
                icon = classes[0];
                color = iconStyleColor(classes[1]);
            }
        }
        
        // Without an icon the map stays empty, unless useBlankIcon asks for the blank marker.
        if (null == icon || icon.isEmpty())
        {
            if (!useBlankIcon) return settings;
            icon = "blank";
        }
        
        // A color from the style class wins; otherwise BoxExbUtil derives one from the object.
        if (StringUtils.isBlank(color))
            color = BoxExbUtil.getIcoColor(obj);
        
        settings.put("icon", icon);
        settings.put("color", color);
        return settings;
    }

    public static String iconStyleClass(TelbetixObject userObject, boolean specificicons)
    {
        TelbetixObject iconsObj;
        if (StringUtils.isNotEmpty(userObject.getI()))
        {
            if (!userObject.getI().contains(";"))
                return userObject.getI();
            iconsObj = new TelbetixObject(userObject.getI());
        }
        else if (specificicons)
        {
            iconsObj = new TelbetixObject(userObject.getI() == null ? "" : userObject.getI());
        }
        else if (userObject.getTipo().equals("J4") && userObject.getParametro().equals("ICO") && !userObject.getCodice().isEmpty())
        {
            if (!userObject.getCodice().contains(";"))
                return userObject.getCodice();
            iconsObj = new TelbetixObject(userObject.getCodice());
        }
        else
        {
            iconsObj = userObject;
        }
        return IconUtil.getKetchupIconStyleClass(iconsObj.getTipo(), iconsObj.getParametro(), iconsObj.getCodice(), false);
    }

    /**
     * Known color names become hex values; an unknown name comes back with only the prefix
     * removed, e.g. "-telbetix-font-color-teal" gives "teal".
     */
    public static String iconStyleColor(String iconClass)
    {
        // getIconSettings treats this null as no color and replaces it.
        if (null == iconClass || iconClass.isEmpty())
            return null;
        String colorString = iconClass.replace("-telbetix-font-color-", "");
        // E.g. "-telbetix-font-color-sem-red" becomes sem-red, then #FC4600; gray and lightgray
        // give the same value.
        switch (colorString)
        {
            case "green":
                colorString = "#27ae60";
                break;
            case "red":
                colorString = "#B71817";
                break;
            case "yellow":
                colorString = "#EDED18";
                break;
            case "orange":
                colorString = "#FF834F";
                break;
            case "blue":
                colorString = "#2D6DB5";
                break;
            case "gray":
                colorString = "#9E9797";
                break;
            case "white":
                colorString = "#FFFFFF";
                break;
            case "lightgreen":
                colorString = "#8AF260";
                break;
            case "darkgreen":
                colorString = "#2A702A";
                break;
            case "sem-red":
                colorString = "#FC4600";
                break;
            case "sem-yellow":
                colorString = "#F9D500";
                break;
            case "sem-green":
                colorString = "#4E8C06";
                break;
            case "pink":
                colorString = "#D383B7";
                break;
            case "darkpurple":
                colorString = "#6248AA";
                break;
            case "lightpurple":
                colorString = "#AB82F9";
                break;
            case "lightred":
                colorString = "#FF0000";
                break;
            case "lightblue":
                colorString = "#50D0D3";
                break;
            case "darkblue":
                colorString = "#101E82";
                break;
            case "lightgray":
                colorString = "#9E9797";
                break;
        }
        return colorString;
    }
}
