package com.telbetix.sam2.servlet.telbetix;

import com.telbetix.sam2.servlet.telbetix.auth.Group;
import com.telbetix.sam2.servlet.telbetix.auth.User;

import it.zenviro.webapp.authentication.Authenticator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.message.AuthException;
import javax.security.auth.message.AuthStatus;
import javax.security.auth.message.MessageInfo;
import javax.security.auth.message.MessagePolicy;
import javax.security.auth.message.callback.CallerPrincipalCallback;
import javax.security.auth.message.callback.GroupPrincipalCallback;
import javax.security.auth.message.module.ServerAuthModule;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server authentication module of the web application. The user is the one kept in the HTTP
 * session under {@link #AUTHENTICATED_USER_KEY} (put there by the login modules); without one, the
 * authenticators named (comma separated) in the option {@code authenticator.classes} are asked in
 * turn, and the first user they give is kept in the session. The user's name becomes the caller
 * principal and its groups the caller's groups. A protected resource asked for without a user is
 * answered with a redirect to the front door.
 */
public class TelbetixLoginModule implements ServerAuthModule {

	/**
	 * Session attribute shared with the login modules; both sides must use this same key for a
	 * signed-in user to be seen.
	 */
	public static final String AUTHENTICATED_USER_KEY = "it.zenviro.sam2.telbetix.AUTHENTICATED_USER_KEY";
	public static final String AUTHENTICATOR_CLASSES = "authenticator.classes";

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixLoginModule.class);
	/**
	 * Key the container sets in the MessageInfo map; it tells whether the requested resource is
	 * protected.
	 */
	private static final String MANDATORY = "javax.security.auth.message.MessagePolicy.isMandatory";
	private static final String FRONT_DOOR = "/index";

	private CallbackHandler handler;
	private Map<?, ?> options;
	private final List<Authenticator> authenticators = new ArrayList<>();

	/**
	 * Authenticators are rebuilt on every call; clearing first keeps a second initialize from
	 * adding them twice. Blank names are skipped, so "a.B, ,c.D" gives two. Any class that cannot
	 * be created with a no-argument constructor, or is not an Authenticator, fails the whole
	 * initialize.
	 */
	@Override
	public void initialize(MessagePolicy requestPolicy, MessagePolicy responsePolicy, CallbackHandler handler,
			@SuppressWarnings("rawtypes") Map options) throws AuthException {
		this.handler = handler;
		this.options = options;
		authenticators.clear();
		Object classes = options == null ? null : options.get(AUTHENTICATOR_CLASSES);
		if (classes != null) {
			for (String name : classes.toString().split(",")) {
				if (!name.trim().isEmpty()) {
					try {
						// The context class loader is used, so the classes are looked up among the
						// web application's own classes.
						authenticators.add((Authenticator) Class.forName(name.trim(), true,
								Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance());
					} catch (ReflectiveOperationException | ClassCastException e) {
						throw (AuthException) new AuthException("Authenticator not usable: " + name).initCause(e);
					}
				}
			}
		}
	}

	@Override
	public Class<?>[] getSupportedMessageTypes() {
		return new Class<?>[] { HttpServletRequest.class, HttpServletResponse.class };
	}

	@Override
	public AuthStatus validateRequest(MessageInfo messageInfo, Subject clientSubject, Subject serviceSubject)
			throws AuthException {
		HttpServletRequest request = (HttpServletRequest) messageInfo.getRequestMessage();
		HttpSession session = request.getSession(false);
		User user = session == null ? null : (User) session.getAttribute(AUTHENTICATED_USER_KEY);
		// The REST API (/api/...) has its own sign-in (AuthFilter): the authenticators, which read the
		// request's parameters, are not asked there, so that the body of a form posted to it (a
		// payment notification to paypal/listener) is left whole to the API.
		boolean api = request.getRequestURI().startsWith(request.getContextPath() + "/api/");
		// Authenticators are asked in the order configured, and the first non-null user ends the
		// loop.
		for (int i = 0; user == null && !api && i < authenticators.size(); i++) {
			user = authenticators.get(i).authenticate(options, request);
			if (user != null) {
				// A new session id is issued on sign-in, so an id handed out before sign-in is not
				// kept afterwards.
				if (request.getSession(false) != null) {
					request.changeSessionId();
				}
				request.getSession(true).setAttribute(AUTHENTICATED_USER_KEY, user);
				LOGGER.info("User {} authenticated", user.getName());
			}
		}
		if (user != null) {
			List<String> groups = new ArrayList<>();
			for (Group group : user.getGroups()) {
				groups.add(group.getName().trim());
			}
			// Caller principal and groups go to the handler in one call.
			handle(new CallerPrincipalCallback(clientSubject, user.getName()),
					new GroupPrincipalCallback(clientSubject, groups.toArray(new String[0])));
			return AuthStatus.SUCCESS;
		}
		// A missing key reads as "null", which parses as false, so the request then proceeds as
		// SUCCESS without a caller principal.
		if (Boolean.parseBoolean(String.valueOf(messageInfo.getMap().get(MANDATORY)))) {
			try {
				((HttpServletResponse) messageInfo.getResponseMessage()).sendRedirect(request.getContextPath() + FRONT_DOOR);
			} catch (IOException e) {
				throw (AuthException) new AuthException(e.getMessage()).initCause(e);
			}
			// SEND_CONTINUE tells the container the response (the redirect) is already prepared.
			return AuthStatus.SEND_CONTINUE;
		}
		return AuthStatus.SUCCESS;
	}

	@Override
	public AuthStatus secureResponse(MessageInfo messageInfo, Subject serviceSubject) throws AuthException {
		return AuthStatus.SEND_SUCCESS;
	}

	@Override
	public void cleanSubject(MessageInfo messageInfo, Subject subject) throws AuthException {
		// Removes every principal of the subject, not only the ones this module added.
		if (subject != null) {
			subject.getPrincipals().clear();
		}
	}

	/**
	 * Handler failures are rethrown as AuthException with the original as cause.
	 */
	private void handle(Callback... callbacks) throws AuthException {
		try {
			handler.handle(callbacks);
		} catch (IOException | UnsupportedCallbackException e) {
			throw (AuthException) new AuthException(e.getMessage()).initCause(e);
		}
	}

}
