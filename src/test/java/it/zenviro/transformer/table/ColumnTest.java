package it.zenviro.transformer.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The class of a column (its Ogg) decides whether its values are numbers, dates, times or
 * timestamps; a number column without length takes 21.
 */
class ColumnTest {

	private static Column column(String ogg) {
		Column c = new Column("C");
		c.setOgg(ogg);
		return c;
	}

	@Test
	void classOfTheColumnDecidesItsType() {
		Column number = column("NR");
		assertTrue(number.isNumber());
		// The number column was given no length, so "21" is the fallback.
		assertEquals("21", number.getLun());

		Column date = column("D8*YYMD");
		assertTrue(date.isDate());
		assertFalse(date.isNumber());

		// I12 is a time but not a timestamp, while I11 is a timestamp; a fresh Column is built for
		// each check.
		assertTrue(column("I12").isTime());
		assertFalse(column("I12").isTimestamp());
		assertTrue(column("I11").isTimestamp());
		assertFalse(column("CLART").isNumber());
	}
}
