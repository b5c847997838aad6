/*
 * Serializes a loaded Box to a JSON string for the current request. It gathers the servlet context
 * path, the box's locale and key, configuration flags, the mobile-session flag and the shared
 * combo cache into a KetchupOptions object. It then hands the box and options to the injected
 * converter and serializes the converter's result with JSON-B. A null or unloaded box yields an
 * empty JSON object instead.
 */
package com.telbetix.ketchup.comp.box;

import com.telbetix.annotation.ComboCache;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KupBox2DTOConverter;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.box.Box;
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
public class BoxToJson {
	
	@Inject
	private KupBox2DTOConverter boxConverter;
	@Inject
	private WebUPConfig config;
	@Inject
	private SessionManager sessionManager;
	@Inject
	@ComboCache
	private Map<String, List<TelbetixObject>> comboCache;
	@Inject
	private ServletContext servletContext;
	
	public String getJson(Box box) {
		// Both a null box and an unloaded box fall through to "{}", so callers always receive
		// valid JSON, and getWebup() and getKey() are read only on a loaded box.
		if(box != null && box.isLoaded()) {
			KetchupOptions options = new KetchupOptions();
			options.setContextRoot(servletContext.getContextPath());
			options.setLocale(box.getWebup().getLocale());
			options.setMainComponentId(box.getKey());
			options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
			options.setSessionManagerIsMobile(sessionManager.isMobile());
			options.setComboCache(comboCache);
			// The box itself is passed as the options' variable context alongside its key.
			options.setVariableContext(box);
			options.setTooltipIsEnabled(config.isTooltipIsEnabled());

			Jsonb jsonb = JsonbBuilder.create();
			return jsonb.toJson(boxConverter.convert(box, options));
		}else {
			return "{}";
		}
	}
}
