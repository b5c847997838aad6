/*
 * Request-scoped endpoint that streams an image resource for an object given in canonical form.
 * Instead of a token, the caller supplies the provider URL, session id and refresh id as headers.
 * These build a LoocupSession with a fixed protocol and charset, no hash key and self-signed off.
 * The session is fired as an event and handed to ApiUserFacade before user variables are
 * initialised. The parsed object's type, parameter and code then select the resource from
 * ImageProvider, and its input stream becomes the response body.
 */
package com.telbetix.webup.api.controller;

import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.user.ApiUserFacade;
import com.telbetix.util.ImageProvider;

import it.zenviro.resources.ExtendedResource;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.InputStream;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exposes a REST Web Service for downloading images from the Telbetix Service Provider
 */

@Path("images")
@RequestScoped
public class ImageServiceApiController {

	protected static final Logger LOGGER = LoggerFactory.getLogger(ImageServiceApiController.class);
	private static final String FUN_PROVIDER_PROTOCOL = "v2";
	private static final String DEFAULT_CHARSET = "UTF-8";

	@Inject
	private ImageProvider imageProvider;

	@Inject
	private Event<LoocupSession> loocupSessionEvent;

	@Inject
	private ApiUserFacade apiUserFacade;

	/**
	 * @param telbetixObjectCanonicalForm
	 * @return resourceFile
	 */
	@GET
	@Path("download")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response download(@QueryParam("smeupobject") String telbetixObjectCanonicalForm,
			@HeaderParam("funProviderUrl") String funProviderUrl, @HeaderParam("sessionId") String sessionId,
			@HeaderParam("refreshId") String refreshId) {

		LOGGER.info("Downloading file for smeupobject = " + telbetixObjectCanonicalForm + " with funProviderUrl = "
				+ funProviderUrl);

		TelbetixObject telbetixObject = null;

		try {

			try {
				// A parse failure is reported as "not recognized" with the raw input, and it is
				// checked before the headers are.
				telbetixObject = new TelbetixObject(telbetixObjectCanonicalForm);
			} catch (Exception exc) {
				throw new RuntimeException("Telbetix object " + telbetixObjectCanonicalForm + " not recognized");
			}

			// The provider URL and session id are required; refreshId may be absent, in which case
			// it is stored as null.
			if (StringUtils.isEmpty(funProviderUrl)) {
				throw new RuntimeException("Fun provider url cannot be empty");
			}
			if (StringUtils.isEmpty(sessionId)) {
				throw new RuntimeException("Session id cannot be empty");
			}

			// We create a loocupSession
			LoocupSession loocupSession = new LoocupSession();
			loocupSession.setTelbetixProvider(funProviderUrl);
			loocupSession.setHashKey(null);
			// The session id header becomes the connection code; no session code is set on this
			// session.
			loocupSession.setConnectionCode(sessionId);
			loocupSession.setRefreshCode(refreshId);
			loocupSession.setHTTPSSelfSigned(false);
			loocupSession.setCharset(DEFAULT_CHARSET);
			loocupSession.setProtocol(FUN_PROVIDER_PROTOCOL);

			// We fire the event that changes the context var
			loocupSessionEvent.fire(loocupSession);

			// we set the loocupSession also in the apiUserFacade bean
			apiUserFacade.setLoocupSession(loocupSession);

			// Called after setLoocupSession, so the facade holds this request's session when it
			// initialises user variables.
			apiUserFacade.initUserVariables();

			// We retrieve the resource file
			ExtendedResource resource = imageProvider.getResource(telbetixObject.getTipo(), telbetixObject.getParametro(),
					telbetixObject.getCodice());
			InputStream inputStream = imageProvider.extractResourceInputStream(resource);
			// The attachment filename is the raw canonical form, not a name taken from the
			// resource.
			return Response.ok(inputStream).header("Content-Disposition", "attachment; filename=" + telbetixObjectCanonicalForm)
					.build();
		} catch (Throwable exc) {
			// Every failure, including the validation errors above, returns a 500 whose body is
			// the exception message.
			LOGGER.error("Error downloading file: ", exc);
			throw new WebApplicationException(Response.serverError().entity(exc.getMessage()).build());
		}
	}
}
