package com.telbetix.ketchup.dto.comp.calendar;

import com.telbetix.ketchup.dto.table.KetchupColumnDTO;

/**
 * A column of a calendar with the role it has in the calendar.
 */
public class KetchupCalendarColumnDTO extends KetchupColumnDTO {

	private static final long serialVersionUID = 1L;

	private CalendarOption calendarOption;

	public CalendarOption getCalendarOption() {
		return calendarOption;
	}

	public void setCalendarOption(CalendarOption calendarOption) {
		this.calendarOption = calendarOption;
	}

	/**
	 * The role of a column in a calendar.
	 */
	public enum CalendarOption {
		/**
		 * These names pair with the config fields dateCol, descrCol, styleCol, startCol and
		 * endCol.
		 */
		date, descr, style, start, end
	}

	/**
	 * A copy of the column with its calendar role.
	 */
	public static KetchupCalendarColumnDTO getInstance(KetchupColumnDTO column, CalendarOption option) {
		// Only the fields listed below are copied. Any other field of the source keeps its default
		// in the copy.
		KetchupCalendarColumnDTO dto = new KetchupCalendarColumnDTO();
		dto.setName(column.getName());
		dto.setTitle(column.getTitle());
		dto.setObj(column.getObj());
		dto.setObjs(column.getObjs());
		dto.setChildren(column.getChildren());
		dto.setSize(column.getSize());
		dto.setVisible(column.getVisible());
		dto.setHideValuesRepetitions(column.getHideValuesRepetitions());
		// A null decimals value is skipped, leaving the copy's own value in place.
		if (column.getDecimals() != null) {
			dto.setDecimals(column.getDecimals());
		}
		dto.setIcon(column.getIcon());
		dto.setFormula(column.getFormula());
		dto.setIsKey(column.getIsKey());
		dto.setTooltip(column.getTooltip());
		dto.setShape(column.getShape());
		dto.setIsEditable(column.getIsEditable());
		dto.setCalendarOption(option);
		return dto;
	}

}
