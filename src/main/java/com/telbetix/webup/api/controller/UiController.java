/*
 * Secured endpoint that takes a JSON CompRequest and turns its options back into a Setup. It loads
 * the component for the request's fun and type with that setup and returns the component already
 * serialised to a JSON string. Each call uses a new, empty LooVarContext.
 */
package com.telbetix.webup.api.controller;

import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.interpreter.LooVarContext;
import com.telbetix.ui.dto.sch.ComponentSetup2DTOConverter;
import com.telbetix.webup.api.Secured;
import com.telbetix.webup.api.ui.CompRequest;
import com.telbetix.webup.api.ui.TelbetixUIComponentToJson;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.Setup;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.CookieParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Secured
@Path("ui")
@Produces(MediaType.APPLICATION_JSON)
public class UiController {

	private static final Logger LOGGER = LoggerFactory.getLogger(UiController.class);
	
    @Inject
    private TelbetixFacade telbetixFacade;
    
    @Inject
    TelbetixUIComponentToJson telbetixUIComponentToJson;
    
    @Inject
    private ComponentSetup2DTOConverter setupConverter;
    
    @POST
    @Path("comp")   
    @Consumes(MediaType.APPLICATION_JSON) 
    @Produces(MediaType.APPLICATION_JSON) 
    public String get(final CompRequest compRequest,
    		@CookieParam("JSESSIONID") final Cookie jSessionIdCookie) throws Exception {
    	
    	LOGGER.info("Getting comp with request: {} - JSESSIONID: {}", compRequest, jSessionIdCookie);
        String fun = compRequest.getFun();
        String type = compRequest.getType();
        // Converts the request's option DTO back into the Setup that load receives.
        final Setup setup = setupConverter.convertBack(compRequest.getOptions());

        LooVarContext looVarContext = new LooVarContext();
        Webup webup = new Webup();
        webup.setVc(looVarContext);
        
        // Unlike the fun-only call in ComponentController, this overload also passes type and
        // setup. get() unwraps the result, and any exception propagates, since the method declares
        // throws Exception.
        TelbetixUIComponent comp = telbetixFacade.load(webup, fun, type, setup).get();
        
        // The method returns a finished JSON string, so the framework writes it out as is instead
        // of serialising an object.
        return telbetixUIComponentToJson.getJson(comp);

    }
    
	
}
