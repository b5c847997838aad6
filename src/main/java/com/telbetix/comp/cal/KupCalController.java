/*
 * Request-scoped JSF bean that receives callbacks from the browser calendar component and acts on
 * the server-side Calendar they target. Each handler reads the request parameter map and finds the
 * Calendar through the "key" parameter. Date and event clicks are forwarded to the injected
 * CalendarController. View changes update the calendar's view type or initial date and may run
 * period dynamisms. Drops fill implicit variables on the calendar's dynamisms and run them through
 * the dynamism manager. Incoming dates are expected as yyyy-MM-dd text.
 */
package com.telbetix.comp.cal;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.ketchup.dto.converter.KetchupCalendar2DTOConverter;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.utils.KetchupUtils;

import it.zenviro.comp.cal.Calendar;
import it.zenviro.comp.cal.TelbetixCalendarEvent;
import it.zenviro.comp.cal.TelbetixCalendarUtils;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named("kupCalController")
@RequestScoped
public class KupCalController extends ComponentController implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(KupCalController.class);
	/**
	 * Shared across all requests; getDate parses with a clone so concurrent requests never share
	 * one formatter's mutable parsing state.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Inject
	private CalendarController calendarController;

	/**
	 * Returns null when no key is posted, so every handler does nothing. The cast assumes the
	 * component registered under that key is a Calendar; any other type throws ClassCastException.
	 */
	private Calendar getCalendar(Map<String, String> parameters) {
		String key = parameters.get("key");
		if (key != null) {
			return (Calendar) getComponentManager().getIdentifiableComponentByKey(key);
		}
		return null;
	}

	/**
	 * Called when date is selected
	 */
	public void onKupDateClick() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		Calendar cal = getCalendar(parameters);
		if (cal != null) {
			KetchupUtils.addKupEventLog(cal, parameters);
			// A missing or unparsable date yields null, so the click is dropped without calling
			// the controller.
			Date date = getDate(parameters.get("date"));
			if (date != null) {
				TelbetixCalendarEvent evt = new TelbetixCalendarEvent(null);
				evt.setFromDate(date);
				calendarController.date_dyn(evt, cal);
			}
		}
	}

	/**
	 * Returns the first event whose "ID" cell, passed through rebaseCell with 0 and 0, equals the
	 * posted rowId, or null when none matches.
	 */
	private TelbetixCalendarEvent getEvent(Calendar cal, String rowId) {
		return cal.getEvents().stream().filter(ev -> {
			return KetchupUtils.rebaseCell(ev.getRow().get("ID"), 0, 0).equals(rowId);
		}).findFirst().orElse(null);
	}

	/**
	 * Called when event is selected
	 */
	public void onKupEventClick() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		Calendar cal = getCalendar(parameters);
		if (cal != null) {
			KetchupUtils.addKupEventLog(cal, parameters);
			String rowId = parameters.get("rowId");
			if (rowId != null) {
				TelbetixCalendarEvent event = getEvent(cal, rowId);
				if (event != null) {
					calendarController.click_dyn(event, cal);
				}
			}
		}
	}

	/**
	 * Called when View change (view, dates change)
	 */
	public void onKupViewChange() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		Calendar cal = getCalendar(parameters);
		if (cal != null) {
			KetchupUtils.addKupEventLog(cal, parameters);
			String viewType = parameters.get("viewType");
			Date from = getDate(parameters.get("from"));
			Date to = getDate(parameters.get("to"));
			// valueOf throws IllegalArgumentException for a name outside the enum, and
			// NullPointerException when viewType is not posted.
			KetchupCalendar2DTOConverter.view_type kvt = KetchupCalendar2DTOConverter.view_type.valueOf(viewType);
			// Switching to a different view type only changes the view and moves the initial date.
			// Period dynamisms run only when the view type is unchanged and both bounds parse.
			if (kvt != null && kvt.getComponentViewType() != cal.getCurrentViewType().intValue()) {
				cal.setCurrentViewType(kvt.getComponentViewType());
				cal.setInitialDate(from);
			} else if (from != null && to != null) {
				cal.setInitialDate(from);
				changePeriodDyn(cal, from, to, "changePeriod");
			}
		}
	}

	/**
	 * Called when an event is dropped
	 */
	public void onKupEventDrop() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		Calendar cal = getCalendar(parameters);
		if (cal != null) {
			// Expects year-month-day text split on "-" into three integers. A missing dateFrom or
			// dateTo parameter throws NullPointerException before any dynamism runs.
			String[] dateFrom = parameters.get("dateFrom").split("-");
			String[] dateTo = parameters.get("dateTo").split("-");
			String row = parameters.get("row");
			TelbetixObject dateIni = new TelbetixObject(
					LocalDate.of(Integer.parseInt(dateFrom[0]), Integer.parseInt(dateFrom[1]), Integer.parseInt(dateFrom[2])));
			TelbetixObject dateFin = new TelbetixObject(LocalDate.of(Integer.parseInt(dateTo[0]), Integer.parseInt(dateTo[1]), Integer.parseInt(dateTo[2])));
			Jsonb jsonb = JsonbBuilder.create();
			KetchupRowDTO sourceRowKup = jsonb.fromJson(row, KetchupRowDTO.class);
			// Dynamisms run in this order: "drop", then "*ALL", then "defaultevent". The same
			// dynamism can run twice if it appears in more than one list.
			List<Dynamism> dyn = cal.getDynamisms("drop");
			dyn.addAll(cal.getDynamisms("*ALL"));
			dyn.addAll(cal.getDynamisms("defaultevent"));
			for(Dynamism dynamism: dyn) {
				// The end date is set without a prefix, then both bounds are set with FROM. and
				// TO. prefixes. Codes are also set under *CAL.INI and *CAL.FIN.
				dynamism.implicitVariables(dateFin);
				dynamism.implicitVariables("FROM.", dateIni);
				dynamism.implicitVariables("TO.", dateFin);
				dynamism.getImplicitVariables().put("*CAL.INI", dateIni.getCodice());
				dynamism.getImplicitVariables().put("*CAL.FIN", dateFin.getCodice());
				// Row cells are written last, so a cell key equal to an earlier variable name
				// overwrites it.
				if(sourceRowKup != null)
					setImplicitVariablesKupKetchupRow(dynamism, sourceRowKup);
				getDynamismManager().execute(dynamism);
			}
		}
	}

	/**
	 * Each cell's key becomes a variable holding that cell object's K value.
	 */
	private void setImplicitVariablesKupKetchupRow(Dynamism d, KetchupRowDTO sourceKupRow) {
		Map<String, KetchupCellDTO> cells = sourceKupRow.getCells();
		for(String key : cells.keySet()) {
			KetchupCellDTO kcdto = cells.get(key);
			d.getImplicitVariables().put(key, kcdto.getObj().getK());
		}
	}

	/**
	 * Runs the named dynamism list, then "changeMonth", "*ALL" and "defaultevent". onKupViewChange
	 * sets the initial date to from just before calling this, so *CAL.DAT equals *CAL.INI on that
	 * path.
	 */
	private void changePeriodDyn(Calendar cal, Date from, Date to, String dynamismName) {
		List<Dynamism> dyn = cal.getDynamisms(dynamismName);
		dyn.addAll(cal.getDynamisms("changeMonth"));
		dyn.addAll(cal.getDynamisms("*ALL"));
		dyn.addAll(cal.getDynamisms("defaultevent"));
		TelbetixObject calDatObj = new TelbetixObject(TelbetixCalendarUtils.fromDateToLocalDate(cal.getInitialDate()));
		TelbetixObject calIniObj = new TelbetixObject(TelbetixCalendarUtils.fromDateToLocalDate(from));
		TelbetixObject calEndObj = new TelbetixObject(TelbetixCalendarUtils.fromDateToLocalDate(to));
		dyn.forEach(dynamism -> {
			dynamism.implicitVariables(calDatObj);
			dynamism.getImplicitVariables().put("*CAL.DAT", calDatObj.getCodice());
			dynamism.getImplicitVariables().put("*CAL.INI", calIniObj.getCodice());
			dynamism.getImplicitVariables().put("*CAL.END", calEndObj.getCodice());
			getDynamismManager().execute(dynamism);
		});
	}

	/**
	 * Returns null for a null argument or non-matching text, because the exception is caught and
	 * logged at info level.
	 */
	private Date getDate(String date) {
		try {
			return ((SimpleDateFormat) dateFormat.clone()).parse(date);
		} catch (Exception e) {
			LOGGER.info("Error parsing date: " + date + ". Date appears not to be in ISO format", e);
			return null;
		}
	}
}
