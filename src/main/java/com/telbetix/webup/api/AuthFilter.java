/*
 * Checks the bearer JWT on each request this filter is bound to, builds a LoocupSession from its
 * claims and fires that session as a CDI event. filter validates the header, validateToken
 * verifies the token and copies the claims, and claim reads the optional ones. Any failure after
 * the header check aborts the request with 401.
 */
package com.telbetix.webup.api;

import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.webup.api.controller.AuthController;

import java.io.IOException;
import java.util.Map;

import javax.enterprise.event.Event;
import javax.inject.Inject;
import javax.ws.rs.NotAuthorizedException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

@Secured
@Provider
public class AuthFilter implements ContainerRequestFilter {

    /**
     * Observers of LoocupSession events receive the session built for the current request.
     */
    @Inject
    private Event<LoocupSession> loocupSessionEvent;

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {

        // Get the Authorization header from the request
        String authorizationHeader = requestContext.getHeaderString(HttpHeaders.AUTHORIZATION);

        // Validate the Authorization header
        if (authorizationHeader == null || !authorizationHeader.startsWith("Bearer ")) {
            // Thrown outside the try below, so it is not turned into abortWith; JAX-RS answers it
            // with 401 itself.
            throw new NotAuthorizedException("Authorization header must be provided");
        }

        // Extract the token from the Authorization header
        String token = authorizationHeader.substring("Bearer".length()).trim();

        try {

            LoocupSession loocupSession = validateToken(token);

            // Fired only after every claim has been read, so observers never get a partly built
            // session.
            loocupSessionEvent.fire(loocupSession);

        } catch (Exception e) {
            // Reached on any exception, including a NullPointerException from a missing required
            // claim; the 401 has no body.
            requestContext.abortWith(
                    Response.status(Response.Status.UNAUTHORIZED).build());
        }
    }
    

    private LoocupSession validateToken(String token) throws Exception {

        final JWTManager jwtManager = new JWTManager();

        Map<String, Object> claims = jwtManager.verify(token);

        LoocupSession loocupSession = new LoocupSession();
        // These five claims are required: a missing one makes toString throw.
        loocupSession.setTelbetixProvider(claims.get(AuthController.Claims.TELBETIX_PROVIDER.name()).toString());
        loocupSession.setHashKey(claims.get(AuthController.Claims.HASH_KEY.name()).toString());
        loocupSession.setSessionCode(claims.get(AuthController.Claims.SESSION_CODE.name()).toString());
        // Boolean.valueOf gives true only for "true" in any case, so "yes" or "1" reads as false.
        loocupSession.setHTTPSSelfSigned(Boolean.valueOf(claims.get(AuthController.Claims.SELF_SIGNED.name()).toString()));
        loocupSession.setCharset(claims.get(AuthController.Claims.CHARSET.name()).toString());
        loocupSession.setProtocol(claim(claims, AuthController.Claims.PROTOCOL));
        loocupSession.setRefreshCode(claim(claims, AuthController.Claims.REFRESH_CODE));
        String device = claim(claims, AuthController.Claims.DEVICE);
        if (device != null) {
            // valueOf throws for a name not in Device, which also ends in 401.
            loocupSession.setDevice(LoocupSession.Device.valueOf(device));
        }

        return loocupSession;

    }

    /**
     * A claim that login may have signed empty (no protocol, refresh code or device) reads as null.
     */
    private static String claim(Map<String, Object> claims, AuthController.Claims claim) {
        Object value = claims.get(claim.name());
        return value == null ? null : value.toString();
    }

}
