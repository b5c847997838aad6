/*
 * Builds the JSON for a loaded TED. It collects context root, locale, key, object search function,
 * mobile flag and combo cache into a KetchupOptions, and passes the TED as the variable context.
 * The TED converter then builds an object from the TED and these options, and JSON-B serializes
 * it. A null or unloaded TED yields {}.
 */
package com.telbetix.ketchup.comp.ted;

import com.telbetix.annotation.ComboCache;
import com.telbetix.comp.ted.TED;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupTed2DTOConverter;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.config.WebUPConfig;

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
public class TedToJson
{
	@Inject private KetchupTed2DTOConverter converter;
	@Inject private WebUPConfig config;
	@Inject private SessionManager sessionManager;
	@Inject @ComboCache private Map<String, List<TelbetixObject>> comboCache;
	@Inject	private ServletContext servletContext;
	
    public String getJson(TED ted)
	{
    	// Both conditions guard the calls to ted.getWebup() and ted.getKey() below.
    	if(ted != null && ted.isLoaded())
    	{
			// No right-click flag is set on these options, unlike the organigram and planner
			// converters.
			KetchupOptions options = new KetchupOptions();
			options.setContextRoot(servletContext.getContextPath());
	    	options.setLocale(ted.getWebup().getLocale());
	    	options.setMainComponentId(ted.getKey());
	    	
	    	options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
	    	options.setSessionManagerIsMobile(sessionManager.isMobile());
	    	options.setComboCache(comboCache);
			options.setVariableContext(ted);
			
	    	Jsonb jsonb = JsonbBuilder.create();
	    	// The converter gets the TED and the options; its result is what ends up in the
	    	// returned string.
	    	String json = jsonb.toJson(converter.convert(ted, options));
			return json;
    	}
    	else
    		return "{}";		
	}
}
