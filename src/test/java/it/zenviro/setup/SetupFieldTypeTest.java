/*
 * Reads the field maps of the GAU and CAL setup keys from SetupFieldType. It checks the graphic
 * component, extension, combo codes and developer-only flag of three fields.
 */
package it.zenviro.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The fields of a setup key carry the component, extension and combo values that their
 * configuration gives, and whether only developers see them.
 */
class SetupFieldTypeTest {

	@Test
	void fieldsTakeTheirGraphicalConfiguration() {
		Map<String, SetupField> fields = SetupFieldType.getFieldsBySetupKey(SetupKey.GAU);

		SetupField inv = fields.get("Inv");
		assertEquals("Rad", inv.getGraphComp());
		assertEquals("RadCol(2)", inv.getExt());
		// The combo values are joined by their codes in list order, so the order Yes then No is
		// part of the expected result.
		assertEquals("Yes|No", inv.getComboValues().stream().map(o -> o.getCodice()).collect(Collectors.joining("|")));
		assertFalse(inv.isDevModeOnly());

		SetupField height = fields.get("Height");
		assertEquals("Itx", height.getGraphComp());
		// A field with no combo values gives null here, not an empty list.
		assertNull(height.getComboValues());
		assertTrue(height.isDevModeOnly());

		SetupField showAs = SetupFieldType.getFieldsBySetupKey(SetupKey.CAL).get("ShowAs");
		assertEquals("month|agendaWeek|agendaDay", showAs.getComboValues().stream().map(o -> o.getCodice()).collect(Collectors.joining("|")));
	}
}
