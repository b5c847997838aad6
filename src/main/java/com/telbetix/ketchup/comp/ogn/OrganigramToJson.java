/*
 * Turns a loaded Organigram into a JSON string for the page. Request, configuration, session and
 * controller values are gathered into one KetchupOptions; the converter receives the organigram
 * together with those options, and JSON-B serializes the object it returns. A null or not yet
 * loaded organigram yields the empty object {}, and no options are built.
 */
package com.telbetix.ketchup.comp.ogn;

import com.telbetix.annotation.ComboCache;
import com.telbetix.annotation.RightClickEnabled;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupOgn2DTOConverter;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.WebUpController;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.organigram.Organigram;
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
public class OrganigramToJson
{
	@Inject private KetchupOgn2DTOConverter ognConverter;
	@Inject @RightClickEnabled private boolean rightClickEnabled;
	@Inject private WebUPConfig config;
	@Inject private SessionManager sessionManager;
	@Inject	private WebUpController webUpController;
	@Inject @ComboCache private Map<String, List<TelbetixObject>> comboCache;
	@Inject	private ServletContext servletContext;
	
    public String toJson(Organigram ogn)
	{
    	// Both checks must pass before anything else runs, because the branch below calls
    	// ogn.getWebup() and ogn.getKey().
    	if(ogn != null && ogn.isLoaded())
    	{
			KetchupOptions options = new KetchupOptions();
			options.setContextRoot(servletContext.getContextPath());
			options.setRightClickEnabled(rightClickEnabled);
	    	options.setLocale(ogn.getWebup().getLocale());
	    	options.setMainComponentId(ogn.getKey());
	    	
			if(config != null) options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
			if(sessionManager != null) options.setSessionManagerIsMobile(sessionManager.isMobile());
			options.setComboCache(comboCache);
			// The organigram itself is handed to the converter as the variable context.
			options.setVariableContext(ogn);
			
			options.setTooltipIsEnabled(config.isTooltipIsEnabled());
	    	// Any exception while asking the controller is caught and treated as not being in
	    	// dashboard mode, so a failure there does not abort the conversion.
	    	try {
	    		options.setDashboardMode(webUpController.isDashboardMode());
			} catch (Exception e) {
				options.setDashboardMode(false);
			}
			Jsonb jsonb = JsonbBuilder.create();
	    	// The context root reaches the converter twice: once as its own argument and once
	    	// inside options.
	    	String json = jsonb.toJson(getOgnConverter().convert(ogn, options.getContextRoot(), options));
			return json;
    	}
    	else
    		return "{}";		
	}
    
    /**
     * Falls back to a directly constructed converter when injection left the field null. The new
     * instance is stored in the field, so later calls on the same bean reuse it.
     */
    private KetchupOgn2DTOConverter getOgnConverter() {
		if(ognConverter == null) ognConverter = new KetchupOgn2DTOConverter();
    	return ognConverter;
    }    
}
