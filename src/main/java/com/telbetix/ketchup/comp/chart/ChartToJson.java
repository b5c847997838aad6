/*
 * Turns a Graph component into a JSON string for the client. toJson fills a fresh KetchupOptions
 * with the servlet context path, the graph's locale and key, the configured object-search
 * function, the session's mobile flag, the injected combo cache and the graph itself as variable
 * context. It then passes the graph and these options to the chart converter and serializes the
 * resulting DTO with JSON-B.
 */
package com.telbetix.ketchup.comp.chart;

import com.telbetix.annotation.ComboCache;
import com.telbetix.ketchup.dto.comp.exa.KupChart2DTOConverter;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.graph.Graph;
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
public class ChartToJson {

    @Inject
    private KupChart2DTOConverter chartConverter;

    @Inject
    private WebUPConfig config;

    @Inject
    private SessionManager sessionManager;
    
    @Inject
    @ComboCache
    private Map<String, List<TelbetixObject>> comboCache;
    
    @Inject
    private ServletContext servletContext;

	public String toJson(Graph comp) {
		// A null or not-loaded graph skips all option building and returns "{}", so callers always
		// receive a non-null JSON string.
		if (comp != null && comp.isLoaded()) {
			KetchupOptions options = new KetchupOptions();
			options.setContextRoot(servletContext.getContextPath());
    		options.setLocale(comp.getWebup().getLocale());
    		options.setMainComponentId(comp.getKey());
    		options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
    		options.setSessionManagerIsMobile(sessionManager.isMobile());
    		options.setComboCache(comboCache);
    		options.setVariableContext(comp);

    		Jsonb jsonb = JsonbBuilder.create();
	        return jsonb.toJson(chartConverter.convert(comp, options));
		}

		return "{}";
	}

}
