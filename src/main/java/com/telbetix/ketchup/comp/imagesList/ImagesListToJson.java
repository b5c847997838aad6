/*
 * Converts a loaded image list into JSON for the client. It fills a KetchupOptions object from the
 * servlet context path, the list's locale and key, the configured object search function, the
 * session mobile flag, the shared combo cache and the tooltip setting. It then passes the list,
 * the context root and the options to the injected converter and serializes the result with
 * JSON-B.
 */
package com.telbetix.ketchup.comp.imagesList;

import com.telbetix.annotation.ComboCache;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupImagesList2DTOConverter;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.iml.ImageList;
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
public class ImagesListToJson {
	
	@Inject
	private KetchupImagesList2DTOConverter imagesListConverter;
	
	@Inject
    private WebUPConfig config;
	
	@Inject
    private SessionManager sessionManager;
	
	@Inject 
	@ComboCache 
	private Map<String, List<TelbetixObject>> comboCache;
	
	
	@Inject
    private ServletContext servletContext;
	
	public String toJson(ImageList iml){
		// A null image list, or one that is not loaded, yields "{}".
		if (iml == null || !iml.isLoaded())
			return "{}";
	    KetchupOptions options = new KetchupOptions();
        options.setContextRoot(servletContext.getContextPath());
        
        options.setLocale(iml.getWebup().getLocale());
        options.setMainComponentId(iml.getKey());
        options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
        options.setSessionManagerIsMobile(sessionManager.isMobile());
        options.setComboCache(comboCache);
        // The image list itself serves as the variable context for the conversion.
        options.setVariableContext(iml);
        options.setTooltipIsEnabled(config.isTooltipIsEnabled());
        Jsonb jsonb = JsonbBuilder.create();
        // The context root goes in twice, as a separate argument and inside the options; both hold
        // the value set above.
        String json = jsonb.toJson(imagesListConverter.convert(iml, options.getContextRoot(), options));
        return json;
 
	}
	

}
