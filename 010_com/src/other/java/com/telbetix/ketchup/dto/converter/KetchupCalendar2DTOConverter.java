/*
 * Builds the calendar DTO for a Calendar component. The table data comes from the injected table
 * converter, and a config DTO is filled from the component's columns, navigation flag, initial
 * date, start hour and view type.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.calendar.KetchupCalendarConfigDTO;
import com.telbetix.ketchup.dto.comp.calendar.KetchupCalendarDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import it.zenviro.comp.cal.Calendar;

import java.text.SimpleDateFormat;

import javax.inject.Inject;

public class KetchupCalendar2DTOConverter {
	
	@Inject KupTable2DTOConverter tableConverter;
	
	public KetchupCalendarDTO convert(Calendar cal, KetchupOptions options) {
		KetchupCalendarDTO calendarDTO = new KetchupCalendarDTO(cal.getKey());
		// The two middle arguments are passed as null, so only the component and the options drive
		// the table conversion.
		KetchupTableDTO tableDTO = this.tableConverter.convert(cal, null, null, options);
		calendarDTO.setData(tableDTO);
		calendarDTO.setConfig(this.getConfig(cal));
		return calendarDTO;
	}

	private KetchupCalendarConfigDTO getConfig(Calendar cal) {
		KetchupCalendarConfigDTO configDTO = new KetchupCalendarConfigDTO();
		configDTO.setDateCol(cal.getDateColumn());
		configDTO.setDescrCol(cal.getTitleColumn());
		// The DTO stores the inverse of the component's flag, so showing navigation gives
		// hideNavigation false.
		if (cal.isShowNavigation())
			configDTO.setHideNavigation(false);
		else
			configDTO.setHideNavigation(true);
		configDTO.setIconCol(cal.getIconColumn());
		configDTO.setImageCol(cal.getImageColumn());
		// The initial date is sent as a year-month-day string in the default time zone, and the
		// time of day is dropped.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String initialDate = format.format(cal.getInitialDate());
		configDTO.setInitialDate(initialDate);
		configDTO.setStartCol(cal.getFromHour());
		configDTO.setStyleCol(cal.getStyleColumn());
		String viewType;
		// Codes 0, 1 and 2 map to month grid, week time grid and day time grid; any other code,
		// negative ones included, falls back to the month list view.
		switch (cal.getViewType()) {
			case 0:
				viewType = "dayGridMonth";
				break;
			case 1:
				viewType = "timeGridWeek";
				break;				
			case 2:
				viewType = "timeGridDay";
				break;				
			default:
				viewType = "listMonth";
		}
		configDTO.setViewType(viewType);
		return configDTO;
	}
}
