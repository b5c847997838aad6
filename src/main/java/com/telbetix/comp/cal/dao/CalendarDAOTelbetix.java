package com.telbetix.comp.cal.dao;

import com.telbetix.comp.api.TelbetixTableDAO;

import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

/**
 * Loads the events of a calendar from its FUN.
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
		return loadDataComponent(calendar, funToLaunch);
	}
}
