package com.telbetix.comp.cal.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.cal.Calendar;

/**
 * Data access of the calendar component.
 */
public interface CalendarDAO extends ComponentDAO<Calendar> {
}
