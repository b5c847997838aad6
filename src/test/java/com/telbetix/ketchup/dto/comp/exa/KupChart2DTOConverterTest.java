/*
 * Checks that KupChart2DTOConverter gives a date axis cell its value as epoch milliseconds.
 */
package com.telbetix.ketchup.dto.comp.exa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.telbetix.ketchup.dto.table.KetchupCellDTO;

import it.zenviro.transformer.smeupobj.TelbetixObject;

public class KupChart2DTOConverterTest {

    @Test
    public void dateAxisCellHoldsEpochMillis() throws Exception {
        // addColumnByType is private and static, so it is opened by reflection and invoked with a
        // null target.
        Method m = KupChart2DTOConverter.class.getDeclaredMethod("addColumnByType", String.class, TelbetixObject.class, Map.class);
        m.setAccessible(true);
        Map<String, KetchupCellDTO> cells = new HashMap<>();
        KetchupCellDTO cell = (KetchupCellDTO) m.invoke(null, "ASSE", new TelbetixObject(LocalDate.of(2020, 1, 2)), cells);
        long millis = Long.parseLong(cell.getValue());
        // The millis are read back in the system zone, so any instant within the same local day
        // passes.
        assertEquals(LocalDate.of(2020, 1, 2), Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate());
    }
}
