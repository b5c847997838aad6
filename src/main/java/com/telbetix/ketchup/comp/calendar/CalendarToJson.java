/*
 * Serializes a loaded Calendar to a JSON string. It collects the servlet context path, the
 * calendar's locale and key, the object-search and tooltip settings, the mobile-session flag and
 * the shared combo cache into KetchupOptions. It passes the calendar and options to the injected
 * converter and writes the result with JSON-B. A null or unloaded calendar produces "{}".
 */
package com.telbetix.ketchup.comp.calendar;

import com.telbetix.annotation.ComboCache;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupCalendar2DTOConverter;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.cal.Calendar;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;
import javax.servlet.ServletContext;

@Named
@RequestScoped
public class CalendarToJson {
	
	@Inject
	private KetchupCalendar2DTOConverter calendarConverter;
	@Inject
	private WebUPConfig config;
	@Inject
	private SessionManager sessionManager;
	@Inject
	@ComboCache
	private Map<String, List<TelbetixObject>> comboCache;
	@Inject
	private ServletContext servletContext;

	public String toJson(Calendar calendar) {
		// The loaded check comes first, so getWebup() and getKey() are read only on a loaded
		// calendar, and an unloaded one never reaches the converter.
		if (calendar != null && calendar.isLoaded()) {
			KetchupOptions options = new KetchupOptions();
			options.setContextRoot(servletContext.getContextPath());
			options.setLocale(calendar.getWebup().getLocale());
			options.setMainComponentId(calendar.getKey());
			options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
			options.setSessionManagerIsMobile(sessionManager.isMobile());
			options.setComboCache(comboCache);
			options.setVariableContext(calendar);
			// The tooltip flag is copied from configuration here as in the box path, while the
			// button-list path leaves it unset.
			options.setTooltipIsEnabled(config.isTooltipIsEnabled());
			
			// Each call builds its own Jsonb instance rather than sharing one across calls.
			Jsonb jsonb = JsonbBuilder.create();
			return jsonb.toJson(calendarConverter.convert(calendar, options));
		}else
			return "{}";
	}
}
