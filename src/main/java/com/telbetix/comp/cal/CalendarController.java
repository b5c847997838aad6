/*
 * Connects a PrimeFaces schedule and its navigation buttons to the dynamisms configured on a
 * Calendar. The listeners take the Calendar from the component's "comp" attribute and turn the
 * dates involved into TelbetixObject values. Each one gathers the dynamisms for its own event name
 * plus "*ALL" and "defaultevent", fills in implicit variables such as *CAL.DAT, *CAL.INI and
 * *CAL.FIN or *CAL.END, and executes them in list order through the dynamism manager. The schedule
 * model is built lazily and cached on the Calendar, and the @DataUpdate observer clears that cache
 * so the next render rebuilds it.
 */
package com.telbetix.comp.cal;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.data.DataUpdate;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.cal.TelbetixCalendarEvent;
import it.zenviro.comp.cal.TelbetixCalendarUtils;
import it.zenviro.comp.gui.Webup;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

import org.apache.commons.lang.time.DateUtils;
import org.primefaces.event.ScheduleEntryMoveEvent;
import org.primefaces.event.ScheduleEntryResizeEvent;
import org.primefaces.event.SelectEvent;
import org.primefaces.model.ScheduleEvent;
import org.primefaces.model.ScheduleModel;

@Model
public class CalendarController extends ComponentController {

	private static final String COMP = "comp";

	@Inject
	@Current
	private Webup webup; 

	@Inject
	private TelbetixCalendarBuilder calendarBuilder;

	/**
	 * Starts from the calendar's initial date, or from the current date when none is set. It moves
	 * by whole weeks or whole months and then snaps to the start of that period. Example: a
	 * monthly calendar on 15 March with toAdd 1 goes to 15 April and returns 1 April. A weekly
	 * calendar with toAdd -1 moves 7 days back and returns the first day of that week.
	 */
	static Date calculateNewInitialDate(Calendar cal, int toAdd) {
		Date d=cal.getInitialDate()!=null?cal.getInitialDate():new Date();
		if(cal.isShowAsWeek()) {
			return TelbetixCalendarUtils.getFirstDayOfWeek(DateUtils.addDays(d, toAdd*7));
		}
		else {
			return TelbetixCalendarUtils.getFirstDayOfMonth(DateUtils.addMonths(d, toAdd));
		}
	}

	/**
	 * Only calendars of type CAL drop their cached model, which forces eventModel to rebuild it on
	 * the next call.
	 */
	public static void calendarUpdated(@Observes @DataUpdate Calendar calendar) {
		if (calendar.getComponentType().equals(ComponentType.CAL)) {
			calendar.setCache(null);
		}
	}

	public static String getCenterHeaderTemplate(Calendar cal) {
		String template = "";
		if (cal.isShowNavigation()) {
			template = "title";
		}
		return template;
	}

	/**
	 * The view switch buttons appear only when navigation is also enabled. Otherwise the empty
	 * template leaves the right header blank.
	 */
	public static String getRightHeaderTemplate(Calendar cal) {
		String template = "";
		if (cal.isShowNavigation() && cal.isShowViewSwitch()) {
			template = "month, agendaWeek, agendaDay";
		}
		return template;
	}

	/**
	 * Dynamisms run in the order click, dblclick, *ALL, defaultevent. The event's start date is
	 * converted with the system default time zone. Row variables are added only for events backed
	 * by a row.
	 */
	void click_dyn(TelbetixCalendarEvent event, Calendar cal) {
		List<Dynamism> dyn=cal.getDynamisms("click");
		dyn.addAll(cal.getDynamisms("dblclick"));
		dyn.addAll(cal.getDynamisms("*ALL"));
		dyn.addAll(cal.getDynamisms("defaultevent"));
		LocalDate date = event.getFromDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate(); 
		TelbetixObject dateSelected = new TelbetixObject(date);
		for (Dynamism dynamism : dyn) {
			dynamism.implicitVariables(dateSelected);
			dynamism.getImplicitVariables().put("*CAL.DAT", dateSelected.getCodice());
			if(event.getRow() != null) dynamism.implicitVariables(event.getRow());
			getDynamismManager().execute(dynamism);
		}
	}
	/**
	 * No row variables are set here, because onDateSelect builds its event without a row.
	 */
	void date_dyn(TelbetixCalendarEvent event, Calendar cal) {
		List<Dynamism> dyn=cal.getDynamisms("dateselect");
		dyn.addAll(cal.getDynamisms("*ALL"));
		dyn.addAll(cal.getDynamisms("defaultevent"));
		LocalDate date = event.getFromDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		TelbetixObject dateSelected = new TelbetixObject(date);
		for(Dynamism dynamism:dyn) {
			dynamism.implicitVariables(dateSelected);
			dynamism.getImplicitVariables().put("*CAL.DAT", dateSelected.getCodice());
			getDynamismManager().execute(dynamism);
		}
	}


	/**
	 * The unprefixed date variables describe the target (end) date. FROM. and TO. carry the
	 * original and the new date. This handler publishes the range as *CAL.INI and *CAL.FIN,
	 * whereas changeMonthDyn uses *CAL.END.
	 */
	private void drop_dyn(TelbetixCalendarEvent event, Calendar cal, LocalDate calIni, LocalDate calFin) {
		List<Dynamism> dyn=cal.getDynamisms("drop");
		dyn.addAll(cal.getDynamisms("*ALL"));
		dyn.addAll(cal.getDynamisms("defaultevent"));
		TelbetixObject dateIni = new TelbetixObject(calIni);
		TelbetixObject dateFin = new TelbetixObject(calFin);

		for(Dynamism d:dyn) {
			d.implicitVariables(dateFin);
			d.implicitVariables("FROM.",dateIni);
			d.implicitVariables("TO.",dateFin);
			d.getImplicitVariables().put("*CAL.INI",dateIni.getCodice());
			d.getImplicitVariables().put("*CAL.FIN",dateFin.getCodice());
			if(event.getRow() != null) d.implicitVariables(event.getRow());
			getDynamismManager().execute(d);
		}	
	}

	/**
	 * The first call builds the model and stores it on the Calendar. Later calls reuse it until
	 * calendarUpdated clears the cache.
	 */
	public ScheduleModel eventModel(Calendar cal) {
		if (cal.getCache() == null) {
			cal.setCache(getCalendarBuilder().createModel(cal));
		}
		return (ScheduleModel) cal.getCache();
	}

	/* ============ *\
    Event listeners
    \* ============ */

	public void onDateSelect(SelectEvent selectEvent) {
		Calendar myCal = (Calendar) selectEvent.getComponent().getAttributes().get(COMP);
		Date selectedDate = (Date) selectEvent.getObject();
		if (selectedDate != null && null != myCal) {
			TelbetixCalendarEvent evt = new TelbetixCalendarEvent(null);
			evt.setFromDate(selectedDate);
			date_dyn(evt, myCal);
		}
	}

	public void onEventMove(ScheduleEntryMoveEvent moveEvent) {
		Calendar myCal = (Calendar) moveEvent.getComponent().getAttributes().get(COMP);
		ScheduleEvent e = moveEvent.getScheduleEvent();
		TelbetixCalendarEvent sce = (TelbetixCalendarEvent) e.getData();
		// The original date is read from the row's date column rather than from the schedule
		// event. Only the day delta is applied. Example: 10 May with dayDelta 3 gives 13 May.
		LocalDate fromDate = sce.getRow().get(myCal.getDateColumn()).getTelbetixObject().asLocalDate();
		LocalDate toDate = fromDate.plusDays(moveEvent.getDayDelta());
		drop_dyn(sce, myCal, fromDate, toDate);
	}

	public void onEventResize(ScheduleEntryResizeEvent resizeEvent) {
		Calendar myCal = (Calendar) resizeEvent.getComponent().getAttributes().get(COMP);
		TelbetixCalendarEvent sce = (TelbetixCalendarEvent) resizeEvent.getScheduleEvent().getData();
	} 

	public void onEventSelect(SelectEvent selectEvent) {
		Calendar myCal = (Calendar) selectEvent.getComponent().getAttributes().get(COMP);
		ScheduleEvent e = (ScheduleEvent) selectEvent.getObject();
		if (e != null) {
			click_dyn((TelbetixCalendarEvent) e.getData(), myCal);
		}
	}

	public void next(Calendar cal) {
		changeMonthDyn(cal, calculateNewInitialDate(cal, 1));
	}

	public void previous(Calendar cal) {
		changeMonthDyn(cal, calculateNewInitialDate(cal, -1));
	}

	/**
	 * Unlike next and previous, the current date is passed as is and not snapped to the first day
	 * of the period.
	 */
	public void today(Calendar cal) {
		changeMonthDyn(cal, new Date());
	}

	/**
	 * The new initial date is stored before any dynamism runs. The range depends on the view mode.
	 * Example: a monthly calendar with d set to 10 April publishes *CAL.DAT as 10 April, *CAL.INI
	 * as 1 April and *CAL.END as the last day of April.
	 */
	void changeMonthDyn(Calendar cal, Date d) {
		cal.setInitialDate(d);
		List<Dynamism> dyn=cal.getDynamisms("changeMonth");
		dyn.addAll(cal.getDynamisms("*ALL"));
		dyn.addAll(cal.getDynamisms("defaultevent"));

		Date firstDayDate;
		Date lastDayDate;
		if(cal.isShowAsWeek()) {
			firstDayDate=TelbetixCalendarUtils.getFirstDayOfWeek(d);
			lastDayDate=TelbetixCalendarUtils.getLastDayOfWeek(d);
		}
		else {
			firstDayDate=TelbetixCalendarUtils.getFirstDayOfMonth(d);
			lastDayDate=TelbetixCalendarUtils.getLastDayOfMonth(d);
		}

		TelbetixObject calDatObj = new TelbetixObject(TelbetixCalendarUtils.fromDateToLocalDate(d));
		TelbetixObject calIniObj = new TelbetixObject(TelbetixCalendarUtils.fromDateToLocalDate(firstDayDate));
		TelbetixObject calEndObj = new TelbetixObject(TelbetixCalendarUtils.fromDateToLocalDate(lastDayDate));

		dyn.forEach(dynamism -> {
			dynamism.implicitVariables(calDatObj);
			dynamism.getImplicitVariables().put("*CAL.DAT", calDatObj.getCodice());
			dynamism.getImplicitVariables().put("*CAL.INI", calIniObj.getCodice());
			dynamism.getImplicitVariables().put("*CAL.END", calEndObj.getCodice());
			getDynamismManager().execute(dynamism);
		});
	}

	/* ========== *\
    Getters and Setters
    \* ========== */


	public String getEventCss(Calendar comp) {
		// The images CSS comes entirely from the calendar builder.
		return getCalendarBuilder().buildImagesCss(comp);
	}

	public TelbetixCalendarBuilder getCalendarBuilder() {
		return calendarBuilder;
	}
}
