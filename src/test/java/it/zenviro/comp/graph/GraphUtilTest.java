/*
 * Checks that GraphUtil.generateDateTimeString, given a date and a time object built with empty
 * strings, writes the ISO date followed by the text time-null.
 */
package it.zenviro.comp.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import it.zenviro.transformer.smeupobj.TelbetixObject;

public class GraphUtilTest {

    @Test
    public void dateWithEmptyTimeGivesPlaceholder() {
        TelbetixObject date = new TelbetixObject(LocalDate.of(2020, 1, 2));
        TelbetixObject time = new TelbetixObject(TelbetixObject.TIPO_TIME, "", "");
        assertEquals("2020-01-02 time-null", GraphUtil.generateDateTimeString(date, time));
    }
}
