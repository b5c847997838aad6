/*
 * Turns configuration Properties into ordered lists of TelbetixMenuItem for the top menu, the
 * slider and the collapsed slider. Each list comes from a comma-separated property whose entries
 * go through TelbetixMenuItem.getFromString; entries that give an empty Optional are dropped, and
 * order and duplicates are kept. Only the top menu has a fallback: when its property is absent, a
 * fixed sequence of items switched on by separate flags is built, ending with LOGOUT. The class
 * holds no state.
 */
package com.telbetix.webup.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

public class ConfigMenuHelper {

    /**
     * A raw property key, read with a default of "false", so favorites stay off unless the
     * property is set.
     */
    static final String FAVORITE = "favoriteEnabled";

    public static List<TelbetixMenuItem> getTopmenuButtons(Properties prop) {

        String topMenuBtnsFromCfg = prop.getProperty(WebupConfigOption.TOP_MENU_BUTTONS.getPropertyName());

        // Only a missing property selects the fallback; an empty value goes to the split branch,
        // unlike the slider methods, which treat blank as empty.
        if (topMenuBtnsFromCfg == null) {
            List<TelbetixMenuItem> list = new ArrayList<>();
            // Some flags compare with equalsIgnoreCase and others with equals, so "TRUE" turns on
            // DEBUG but not WORKLIST. The order of these checks is the order of the buttons.
            if ("true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.DM_CHECK_VISIBLE.getPropertyName())))
                list.add(TelbetixMenuItem.DEBUG);
            if ("true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.NOTIFICATION_AREA.getPropertyName())))
                list.add(TelbetixMenuItem.NOTIFICATION);
            if ("true".equals(prop.getProperty(WebupConfigOption.WORKLIST.getPropertyName())))
                list.add(TelbetixMenuItem.WORKLIST);
            if ("true".equalsIgnoreCase(prop.getProperty(FAVORITE, "false")))
                list.add(TelbetixMenuItem.FAVORITES);
            if ("true".equals(prop.getProperty(WebupConfigOption.CHRONOLOGY.getPropertyName())))
                list.add(TelbetixMenuItem.CHRONOLOGY);
            if ("true".equals(prop.getProperty(WebupConfigOption.SEARCH.getPropertyName())))
                list.add(TelbetixMenuItem.SEARCH);
            if ("true".equals(prop.getProperty(WebupConfigOption.GLOBAL_PRINT.getPropertyName())))
                list.add(TelbetixMenuItem.GLOBAL_PRINT);

            if ("true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.GLOBAL_NEW_BTN.getPropertyName())))
                list.add(TelbetixMenuItem.GLOBAL_NEW);
            // The default is "true", so the report button shows unless the property holds
            // something other than true.
            if ("true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.SEND_REPORT.getPropertyName(), "true")))
                list.add(TelbetixMenuItem.SEND_REPORT);
            if ("true".equals(prop.getProperty(WebupConfigOption.WIKIDOC.getPropertyName())))
                list.add(TelbetixMenuItem.WIKIDOC);
            if ("true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.TERMINAL.getPropertyName())))
                list.add(TelbetixMenuItem.TERMINAL);
            if ("true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.INTERPRETER.getPropertyName())))
                list.add(TelbetixMenuItem.INTERPRETER);

            // LOGOUT is added unconditionally as the last fallback item.
            list.add(TelbetixMenuItem.LOGOUT);

            return list;
        }
        else {
            // Entries are not trimmed here. "SEARCH,LOGOUT" yields those items in that order, and
            // a name getFromString does not recognise is left out.
            List<String> topMenuList = Arrays.asList(topMenuBtnsFromCfg.split(","));
            return topMenuList.stream()
                    .map(item -> TelbetixMenuItem.getFromString(item))
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .collect(Collectors.toList());
        }

    }

    public static List<TelbetixMenuItem> getSliderButtons(Properties prop) {

        String slideBtnsFromCfg = prop.getProperty(WebupConfigOption.SLIDER_BUTTONS.getPropertyName());

        // A null or whitespace-only value gives a new, empty, modifiable list.
        if (slideBtnsFromCfg == null || slideBtnsFromCfg.trim().isEmpty())
            return new ArrayList<>();
        else {
            List<String> list = Arrays.asList(slideBtnsFromCfg.split(","));
            return list.stream()
                    .map(item -> TelbetixMenuItem.getFromString(item))
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .collect(Collectors.toList());
        }
    }

    public static List<TelbetixMenuItem> getSliderCollapsedButtons(Properties prop) {

        // Same parsing as getSliderButtons, applied to the collapsed-slider property.
        String slideCollapsedBtnsFromCfg = prop.getProperty(WebupConfigOption.SLIDER_COLLAPSED_BUTTONS.getPropertyName());

        if (slideCollapsedBtnsFromCfg == null || slideCollapsedBtnsFromCfg.trim().isEmpty())
            return new ArrayList<>();
        else {
            List<String> list = Arrays.asList(slideCollapsedBtnsFromCfg.split(","));
            return list.stream()
                    .map(item -> TelbetixMenuItem.getFromString(item))
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .collect(Collectors.toList());
        }
    }

}
