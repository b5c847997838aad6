/*
 * Turns a loaded label into a JSON string for the client. toJson fills a KetchupOptions with
 * request settings taken from the servlet context, configuration, session and the shared combo
 * cache, passes the label to the injected converter, and serializes the result with JSON-B.
 */
package com.telbetix.ketchup.comp.label;

import com.telbetix.annotation.ComboCache;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupLabel2DTOConverter;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.label.Label;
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
public class LabelToJson {

	@Inject
	private KetchupLabel2DTOConverter labelConverter;

	@Inject
	private WebUPConfig config;

	@Inject
	private SessionManager sessionManager;

	@Inject
	@ComboCache
	private Map<String, List<TelbetixObject>> comboCache;

	@Inject
	private ServletContext servletContext;

	public String toJson(Label label) {
		// A null or unloaded label gives the empty object "{}", so the converter is never called
		// for it.
		if ((label == null) || (!label.isLoaded())) {
			return "{}";
		}

		KetchupOptions options = new KetchupOptions();
		options.setContextRoot(servletContext.getContextPath());
		options.setLocale(label.getWebup().getLocale());
		options.setMainComponentId(label.getKey());
		options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
		options.setSessionManagerIsMobile(sessionManager.isMobile());
		options.setComboCache(comboCache);
		options.setVariableContext(label);
		options.setTooltipIsEnabled(config.isTooltipIsEnabled());

		Jsonb jsonb = JsonbBuilder.create();
		// The label converter takes the context root as its own argument, and it is also inside
		// the options. Both values come from servletContext.getContextPath().
		return jsonb.toJson(labelConverter.convert(label, options.getContextRoot(), options));
	}

}
