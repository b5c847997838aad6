/*
 * Exposes one JAX-RS POST under the comp path that takes a form field named fun and returns, as
 * JSON, the UI component that the injected TelbetixFacade loads for it.
 */
package com.telbetix.rest.controller;

import com.telbetix.data.api.TelbetixFacade;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("comp")
@Produces(MediaType.APPLICATION_JSON)
@Api(value = "/comp")
@ApiResponses(value = {@ApiResponse(code = 200, message = "OK"),
        @ApiResponse(code = 500, message = "Internal server error")})
public class ComponentController {

    @Inject
    private TelbetixFacade telbetixFacade;

    @POST
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @ApiOperation(value = "fun", notes = "Retrieve a component")
    public TelbetixUIComponent retrieve(@ApiParam(value = "fun", required = true) @FormParam("fun") String fun) {
        // The cast on null picks the load overload that takes a Webup, even though no Webup is
        // passed. The call's result is unwrapped with get before it is returned.
        return getTelbetixFacade().load((Webup) null, fun).get();
    }

    // These package-private accessors let code in the same package replace the injected facade.
    TelbetixFacade getTelbetixFacade() {
        return telbetixFacade;
    }

    void setTelbetixFacade(TelbetixFacade telbetixFacade) {
        this.telbetixFacade = telbetixFacade;
    }
}
