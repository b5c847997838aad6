/*
 * Renders a loaded Dash as a JSON string for views, through a named request-scoped bean. getJson
 * fills a KetchupOptions from the current JSF request path, injected flags, config, session and
 * combo cache, hands it with the dash to the converter, and serializes the converter's result with
 * JSON-B. getSelRecord reports a matrix's selected row.
 */
package com.telbetix.ketchup.comp.dash;

import com.telbetix.annotation.ComboCache;
import com.telbetix.annotation.RightClickEnabled;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KupDash2DTOConverter;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.dash.Dash;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

/***************************************************************
 *  
 *  ****************************************
 *     JSON GENERATOR
 *  **************************************** 
 * 
 * ************************************************* */
@Named
@RequestScoped
public class DashToJson {
	

	@Inject
	private KupDash2DTOConverter dashConverter;
	@Inject
	@RightClickEnabled
	private boolean rightClickEnabled;
	@Inject
	private WebUPConfig config;
	@Inject
	private SessionManager sessionManager;
	@Inject @ComboCache
	private Map<String, List<TelbetixObject>> comboCache;

	/**
	 * Get the JSON for the passed Dash
	 * @param dsh
	 * @return String - "{}" if dash is null or not loaded
	 */
	public String getJson(Dash dsh) {
		// Short-circuits before touching FacesContext or the converter, so an unloaded dash never
		// needs an active request.
		if(dsh == null || !dsh.isLoaded())
			return "{}";
		KetchupOptions options = new KetchupOptions();
		// Needs an active JSF request, since getCurrentInstance returns null outside one and this
		// line would then throw.
		options.setContextRoot(FacesContext.getCurrentInstance()
    			.getExternalContext().getRequestContextPath());
		options.setRightClickEnabled(rightClickEnabled);
		options.setLocale(dsh.getWebup().getLocale());
		options.setMainComponentId(dsh.getKey());
		options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
		options.setSessionManagerIsMobile(sessionManager.isMobile());
		options.setComboCache(comboCache);
		// The dash itself is passed as the variable context for conversion.
		options.setVariableContext(dsh);
    	// A fresh Jsonb is built on each call; none is kept between calls.
    	Jsonb jsonb = JsonbBuilder.create();
    	String result = jsonb.toJson(dashConverter.convert(dsh, options));
		return result;
	}
	
	/**
	 * Get selected record in the matrix
	 */
	public int getSelRecord(Matrix mat) {
		// The first-selection flag overrides the stored row, giving 0; a null matrix throws here.
		if (mat.getSelFirst() )
			return 0;
		else
			return mat.getSelectRow();
	}
}
