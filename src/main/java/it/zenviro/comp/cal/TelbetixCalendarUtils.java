package it.zenviro.comp.cal;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

/**
 * Date helpers of the calendar component. Weeks start on Monday; dates are read and written in the
 * default time zone, at the start of the day.
 */
public final class TelbetixCalendarUtils {

	private TelbetixCalendarUtils() {
	}

	/**
	 * Conversion uses the default time zone, so the same instant can fall on a different day on
	 * machines in different zones.
	 */
	public static LocalDate fromDateToLocalDate(Date date) {
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static Date toDate(LocalDate date) {
		return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * @return the Monday of the week of the date
	 */
	public static Date getFirstDayOfWeek(Date date) {
		return toDate(fromDateToLocalDate(date).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
	}

	/**
	 * @return the Sunday of the week of the date
	 */
	public static Date getLastDayOfWeek(Date date) {
		// The result is Sunday at midnight, not the end of that day; a Sunday returns itself.
		return toDate(fromDateToLocalDate(date).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)));
	}

	public static Date getFirstDayOfMonth(Date date) {
		return toDate(fromDateToLocalDate(date).with(TemporalAdjusters.firstDayOfMonth()));
	}

	public static Date getLastDayOfMonth(Date date) {
		return toDate(fromDateToLocalDate(date).with(TemporalAdjusters.lastDayOfMonth()));
	}
}
