/*
 * Turns a loaded input panel into a JSON string for the client. toJson fills a KetchupOptions with
 * request settings taken from the servlet context, configuration, session and the shared combo
 * cache, passes the panel and options to the injected converter, and serializes the result with
 * JSON-B.
 */
package com.telbetix.ketchup.comp.inputPanel;

import com.telbetix.annotation.ComboCache;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupInputPanel2DTOConverter;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.inputpanel.InputPanel;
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
public class InputPanelToJson {

	@Inject
	private KetchupInputPanel2DTOConverter inputPanelConverter;

	@Inject
	private WebUPConfig config;

	@Inject
	private SessionManager sessionManager;

	@Inject
	@ComboCache
	private Map<String, List<TelbetixObject>> comboCache;

	@Inject
	private ServletContext servletContext;

	public String toJson(InputPanel inp) {
		// A null or unloaded panel gives the empty object "{}", so the caller always gets
		// parseable JSON and the converter never sees such a panel.
		if (inp == null || !inp.isLoaded()) {
			return "{}";
		}

		KetchupOptions options = new KetchupOptions();
		options.setContextRoot(servletContext.getContextPath());
		options.setLocale(inp.getWebup().getLocale());
		options.setMainComponentId(inp.getKey());
		options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
		options.setSessionManagerIsMobile(sessionManager.isMobile());
		options.setComboCache(comboCache);
		// The panel is used both as the object to convert and as the variable context.
		options.setVariableContext(inp);
		options.setTooltipIsEnabled(config.isTooltipIsEnabled());

		// A new Jsonb instance is built on each call.
		Jsonb jsonb = JsonbBuilder.create();
		return jsonb.toJson(inputPanelConverter.convert(inp, options));
	}

}
