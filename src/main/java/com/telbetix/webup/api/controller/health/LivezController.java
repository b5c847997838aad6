/*
 * Answers liveness probes: GET health/livez always returns 200 with an empty body and touches no
 * other component.
 */
package com.telbetix.webup.api.controller.health;

import javax.enterprise.context.ApplicationScoped;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("health")
@ApplicationScoped
@Produces(MediaType.APPLICATION_JSON)
public class LivezController {

	@GET
	@Path("livez")
	public Response livez() {
		return Response.ok("").build();
	}
}
