/*
 * Serializes a Graph to JSON through the EChart converter. The steps mirror the plain chart
 * serializer, but the options also carry a geo-maps path, and toJson declares Exception. That lets
 * converter failures reach the caller unwrapped.
 */
package com.telbetix.ketchup.comp.chart;

import com.telbetix.annotation.ComboCache;
import com.telbetix.ketchup.dto.comp.ech.KupEChart2DTOConverter;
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
public class EChartToJson {

    @Inject
    private KupEChart2DTOConverter eChartConverter;

    @Inject
    private WebUPConfig config;

    @Inject
    private SessionManager sessionManager;

    @Inject
    @ComboCache
    private Map<String, List<TelbetixObject>> comboCache;
    
    @Inject
    private ServletContext servletContext;

	public String toJson(Graph comp) throws Exception {
		// An empty JSON object stands in for a null or unloaded graph, so the converter only ever
		// sees loaded components.
		if (comp != null && comp.isLoaded()) {
			KetchupOptions options = new KetchupOptions();
			options.setContextRoot(servletContext.getContextPath());
    		options.setLocale(comp.getWebup().getLocale());
    		options.setMainComponentId(comp.getKey());
    		options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
    		options.setSessionManagerIsMobile(sessionManager.isMobile());
    		options.setComboCache(comboCache);
    		options.setVariableContext(comp);
    		// The two config values are joined by plain concatenation with no separator added. For
    		// example, a root "/ext/" and a path "maps/" give "/ext/maps/", so one of the two
    		// values must supply the slash.
    		options.setGeoMapsPath(config.getExtResourceRoot() + config.getGeoMapsPath());

    		Jsonb jsonb = JsonbBuilder.create();
	        return jsonb.toJson(eChartConverter.convert(comp, options));
		}

		return "{}";
	}
}
