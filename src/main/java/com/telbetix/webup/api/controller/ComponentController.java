/*
 * Secured endpoint that loads a UI component for a fun string and returns it converted into the
 * API model, wrapped in a ComponentWrapper. Each call starts a fresh, empty LooVarContext, so no
 * variables carry over between requests.
 */
package com.telbetix.webup.api.controller;

import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.interpreter.LooVarContext;
import com.telbetix.user.LoocupSessionManager;
import com.telbetix.webup.api.ComponentWrapper;
import com.telbetix.webup.api.Secured;
import com.telbetix.webup.api.converter.TelbetixUIComponentConverter;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Secured
@Path("comp")
@Produces(MediaType.APPLICATION_JSON)
public class ComponentController {

	@Inject
	private TelbetixFacade telbetixFacade;

	@Inject
	private LoocupSessionManager loocupSessionManager;

	@POST
	@Path("get")
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	public ComponentWrapper get(@FormParam("fun") String fun) {
		LooVarContext looVarContext = new LooVarContext();
		Webup webup = new Webup();
		// The context is attached before load, so the facade, which receives only the Webup and
		// fun, sees this request's variables.
		webup.setVc(looVarContext);
				
		// get() unwraps the value returned by load; any exception it throws propagates to the
		// framework.
		TelbetixUIComponent comp = getTelbetixFacade().load(webup, fun).get();

		ComponentWrapper res = new ComponentWrapper();
		res.setComp(new TelbetixUIComponentConverter().apply(comp));

		return res;
	}

	LoocupSessionManager getLoocupSessionManager() {
		return loocupSessionManager;
	}

	void setLoocupSessionManager(LoocupSessionManager loocupSessionManager) {
		this.loocupSessionManager = loocupSessionManager;
	}

	public TelbetixFacade getTelbetixFacade() {
		return telbetixFacade;
	}

	public void setTelbetixFacade(TelbetixFacade telbetixFacade) {
		this.telbetixFacade = telbetixFacade;
	}

}
