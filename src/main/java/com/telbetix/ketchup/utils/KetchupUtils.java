/*
 * Static helpers for ketchup components: debug logging of an event with its source component, a
 * test for whether an object's text counts as a description, and shifting numbers from one index
 * base to another.
 */
package com.telbetix.ketchup.utils;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KetchupUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(KetchupUtils.class);

    /**
     * Logs an event that a ketchup component sent, with the component it came from.
     */
    public static void addKupEventLog(TelbetixUIComponent comp, Map<String, String> eventParameters) {
        LOGGER.debug("Ketchup event on {} {}: {}", comp == null ? null : comp.getComponentType(),
                comp == null ? null : comp.getKey(), eventParameters);
    }

    /**
     * Returns false for a null object, for empty text, or when the text equals the code; for
     * example, code "A1" with text "A1" gives false.
     */
    public static boolean isObjectDescriptionValue(TelbetixObject telbetixObj) {
        if (telbetixObj == null) {
            return false;
        }

        // A text equal to the code is not treated as a description
        return StringUtils.isNotEmpty(telbetixObj.getTesto()) && !telbetixObj.getCodice().equals(telbetixObj.getTesto());
    }

    /**
     * Moves a number from one base to another; for example, 5 from base 1 to base 0 gives 5 - 1 +
     * 0 = 4.
     */
    public static int rebase(int number, int numberBase, int newBase) {
        return number - numberBase + newBase;
    }

    /**
     * StringUtils.isNumeric is false for null, empty text and a leading minus sign, so such
     * values, such as "-3", come back unchanged.
     */
    public static String rebase(String number, int numberBase, int destBase) {
        if (!StringUtils.isNumeric(number)) {
            return number;
        }

        return Integer.toString(rebase(Integer.parseInt(number), numberBase, destBase));
    }

    /**
     * Rebases the code of the cell's object only when the cell holds a numeric object; any other
     * cell gives an empty string.
     */
    public static String rebaseCell(Cell cell, int cellBase, int destBase) {
        if (cell != null && cell.getTelbetixObject() != null && cell.getTelbetixObject().isNumber()) {
            return rebase(cell.getTelbetixObject().getCodice(), cellBase, destBase);
        }

        return "";
    }
}
