/*
 * Produces the JSON for a loaded Planner. It fills a KetchupOptions from the servlet context, the
 * injected right-click flag, the planner's locale and key, configuration, session and combo cache.
 * It then lets the planner converter build an object and serializes that object with JSON-B. A
 * null or unloaded planner yields {}.
 */
package com.telbetix.ketchup.comp.pln;

import com.telbetix.annotation.ComboCache;
import com.telbetix.annotation.RightClickEnabled;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupPlanner2DTOConverter;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.pln.Planner;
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
public class PlannerToJson
{
	@Inject	private KetchupPlanner2DTOConverter plannerConverter;
	@Inject @RightClickEnabled private boolean rightClickEnabled;
	@Inject private WebUPConfig config;
	@Inject private SessionManager sessionManager;
	@Inject @ComboCache private Map<String, List<TelbetixObject>> comboCache;
	@Inject	private ServletContext servletContext;
	
    public String getJson(Planner pln)
	{
    	// Checked first because the options below read the planner's Webup locale and key.
    	if(pln != null && pln.isLoaded())
    	{
			KetchupOptions options = new KetchupOptions();
			options.setContextRoot(servletContext.getContextPath());
			options.setRightClickEnabled(rightClickEnabled);
	    	options.setLocale(pln.getWebup().getLocale());
	    	options.setMainComponentId(pln.getKey());
	    	
			// Unlike OrganigramToJson, config and sessionManager are used here without a null
			// check.
			options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
			options.setSessionManagerIsMobile(sessionManager.isMobile());
			options.setComboCache(comboCache);
			options.setVariableContext(pln);
			
			Jsonb jsonb = JsonbBuilder.create();
	    	// The converter receives the planner and the options only; the context root travels
	    	// inside options.
	    	String json = jsonb.toJson(plannerConverter.convert(pln, options));
			return json;
    	}
    	else
    		return "{}";		
	}
}
