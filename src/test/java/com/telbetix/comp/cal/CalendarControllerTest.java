package com.telbetix.comp.cal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.cal.Calendar;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The arrows of the calendar move by whole weeks (from Monday) when the setup asks for the week
 * view, else by whole months (from the first day).
 */
class CalendarControllerTest {

	private static Date date(int y, int m, int d) {
		return Date.from(LocalDate.of(y, m, d).atTime(15, 30).atZone(ZoneId.systemDefault()).toInstant());
	}

	private static LocalDate day(Date d) {
		return d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	@Test
	void movesByWeekOrByMonth() {
		Calendar cal = new Calendar();
		cal.setInitialDate(date(2024, 2, 29));
		// A month move from 29 Feb 2024 goes to the first of the next month, 1 Mar.
		assertEquals(LocalDate.of(2024, 3, 1), day(CalendarController.calculateNewInitialDate(cal, 1)));

		SetupEntry entry = new SetupEntry(Setup.DEFAULT_NAME);
		// ShowAsWeek set to "Yes" in the default CAL setup entry switches to weekly moves.
		entry.getAttributes().put("ShowAsWeek", "Yes");
		Setup setup = new Setup();
		setup.setAllSetupEntries(ComponentType.CAL.getSetupKey(), Collections.singletonList(entry));
		cal.setSetup(setup);
		// Thursday 29 Feb belongs to the week of Monday 26 Feb, and one week back is 19 Feb.
		assertEquals(LocalDate.of(2024, 2, 19), day(CalendarController.calculateNewInitialDate(cal, -1)));
	}
}
