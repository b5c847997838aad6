package com.telbetix.comp.cal.dao;

import com.telbetix.comp.api.TelbetixTableDAO;

import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.cal.TelbetixCalendarEvent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;
import it.zenviro.util.TelbetixID;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Loads the events of a calendar from its FUN: one event a row of the data whose date column
 * (DatCol) holds a date.
 */
public class CalendarDAOTelbetix extends TelbetixTableDAO<Calendar> implements CalendarDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Calendar buildComponent(String fun) {
		Calendar calendar = new Calendar();
		calendar.setKey(TelbetixID.nextUUID());
		calendar.setFun(fun);
		return calendar;
	}

	@Override
	protected Calendar reload(Calendar calendar, String funToLaunch, Webup webup) {
		// The view model built from the earlier data is dropped, so the next render rebuilds it.
		calendar.setCache(null);
		// Data must be loaded before events are derived from it.
		loadDataComponent(calendar, funToLaunch);
		calendar.setEvents(eventsOf(calendar));
		return calendar;
	}

	/**
	 * The events of the rows: on the day of the date column, from the hour of IniCol to the hour of
	 * FinCol when both are named (else all day), titled by the column TitCol, styled by the codes
	 * of StyCol and IcoCol, with the image of ImgCol.
	 */
	static List<TelbetixCalendarEvent> eventsOf(Calendar cal) {
		List<TelbetixCalendarEvent> events = new ArrayList<>();
		String dateColumn = cal.getDateColumn();
		// No data or no date column gives an empty list, never null.
		if (cal.getData() == null || dateColumn == null) {
			return events;
		}
		for (Row row : cal.getData().getRows()) {
			TelbetixObject date = value(row, dateColumn);
			LocalDate day = null == date ? null : date.asLocalDate();
			// Rows whose date cell is missing or holds no date are skipped without notice.
			if (null == day) {
				continue;
			}
			TelbetixCalendarEvent event = new TelbetixCalendarEvent(row);
			LocalDateTime from = day.atStartOfDay();
			// An all-day event starts and ends at midnight of its day, so it has zero length.
			LocalDateTime to = from;
			if (cal.isFromHourToHour()) {
				// A missing or unreadable time becomes midnight. For example, IniCol 09:00 with an
				// empty FinCol gives from 09:00 and to 00:00 on the same day.
				from = day.atTime(timeOf(row, cal.getFromHour()));
				to = day.atTime(timeOf(row, cal.getToHour()));
			}
			// Local date-times are turned into instants in the JVM's default time zone.
			event.setFromDate(Date.from(from.atZone(ZoneId.systemDefault()).toInstant()));
			event.setToDate(Date.from(to.atZone(ZoneId.systemDefault()).toInstant()));
			if (null != cal.getTitleColumn()) {
				event.setColumn(cal.getData().getColumnsMap().get(cal.getTitleColumn()));
			}
			event.setStyleClass(code(row, cal.getStyleColumn()));
			event.setIcon(code(row, cal.getIconColumn()));
			String image = code(row, cal.getResolvedAttrValue(SetupFieldType.CAL_IMG_COL));
			if (null != image) {
				event.getImages().add(image);
			}
			events.add(event);
		}
		return events;
	}

	private static TelbetixObject value(Row row, String column) {
		Cell cell = null == column ? null : row.get(column);
		return null == cell ? null : cell.getTelbetixObject();
	}

	private static String code(Row row, String column) {
		TelbetixObject o = value(row, column);
		// Blank codes count as absent, so style, icon and image get null rather than an empty
		// string.
		return null == o || null == o.getCodice() || o.getCodice().trim().isEmpty() ? null : o.getCodice();
	}

	private static LocalTime timeOf(Row row, String column) {
		TelbetixObject o = value(row, column);
		LocalTime t = null == o ? null : o.asLocalTime();
		return null == t ? LocalTime.MIDNIGHT : t;
	}
}
