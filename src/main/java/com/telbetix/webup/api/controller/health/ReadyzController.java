/*
 * Answers readiness probes at GET health/readyz by proving the backend can be reached end to end.
 * It builds a LoocupSession from WebUPConfig, logs in with the configured password, publishes the
 * session as a CDI event and hands it to ApiUserFacade. It then runs the do-nothing FUN through
 * that facade's service gateway. The check passes when the call returns a node with no messages;
 * the session is then logged out and 200 with an empty body is returned. Any exception along the
 * way, including a failed check, is logged and turned into a 500 with an empty body.
 */
package com.telbetix.webup.api.controller.health;

import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.TelbetixProviderCall;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.ApiUserFacade;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Event;
import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("health")
@ApplicationScoped
@Produces(MediaType.APPLICATION_JSON)
public class ReadyzController {

	protected static final Logger LOGGER = LoggerFactory.getLogger(ReadyzController.class);

	@Inject
	private Event<LoocupSession> loocupSessionEvent;
	@Inject
	private ApiUserFacade apiUserFacade;
	@Inject
	private WebUPConfig webUpConfig;

	@GET
	@Path("readyz")
	public Response readyz() {
		try {
			LoocupSession loocupSession = new LoocupSession();
			loocupSession.setTelbetixProvider(webUpConfig.getTelbetixProvider());
			loocupSession.setAs400(webUpConfig.getServerName());
			loocupSession.setEnvAS400(webUpConfig.getEnvironment());
			loocupSession.setUserAS400(webUpConfig.getUserName());
			loocupSession.setCcsid(webUpConfig.getCCSID().toString());
			loocupSession.setHTTPSSelfSigned(false);
			loocupSession.setDevice(LoocupSession.Device.W);
			TelbetixProviderCall.login(loocupSession, webUpConfig.getPassword());
			loocupSessionEvent.fire(loocupSession);
			apiUserFacade.setLoocupSession(loocupSession);
			TelbetixTreeNode n = apiUserFacade.getTelbetixServiceGateway().get(TelbetixTreeNode.class, new FUNParser().parse(FunHelper.FUN_DO_NOTHING.getFun()));
			// A null node, or a node carrying any message, counts as not ready; the throw is
			// caught below and becomes a 500 like any other failure.
			if (n == null || (n != null && !CollectionUtils.isEmpty(n.getMessages()))) {
				throw new RuntimeException("Fun with null or incorrects response");
			}
			TelbetixProviderCall.logout(loocupSession);
		} catch (Exception e) {
			LOGGER.error("Readyz error: ", e);
			// Throwing WebApplicationException with a prebuilt server-error response makes JAX-RS
			// send that response as is, so the probe sees a 500 with an empty entity.
			throw new WebApplicationException(Response.serverError().entity("").build());
		}
		return Response.ok("").build();
	}
	
}
