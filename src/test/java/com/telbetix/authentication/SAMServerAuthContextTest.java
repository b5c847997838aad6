/*
 * Drives SAMServerAuthContext.validateRequest with a request, response, session and message info
 * built as dynamic proxies, and records what the context does with them: the callbacks it hands to
 * the handler and the redirects it sends. A user stored in the session must become the caller with
 * its groups. With no user, a mandatory request is redirected and a non-mandatory one passes with
 * no callback. JUnit makes a new instance for each test, so the recording fields start empty in
 * each one.
 */
package com.telbetix.authentication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.sam2.servlet.telbetix.TelbetixLoginModule;
import com.telbetix.sam2.servlet.telbetix.auth.GroupImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.message.AuthStatus;
import javax.security.auth.message.MessageInfo;
import javax.security.auth.message.callback.CallerPrincipalCallback;
import javax.security.auth.message.callback.GroupPrincipalCallback;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/**
 * The authentication module that the listener registers, driven through its server auth context.
 */
class SAMServerAuthContextTest {

	/**
	 * Filled by the callback handler in call order, so index 0 is the first callback the context
	 * handled.
	 */
	private final List<Callback> handled = new ArrayList<>();
	/**
	 * Read by the getAttribute of every proxy, whatever interface it fakes, so the session sees
	 * whatever a test puts here before it validates.
	 */
	private final Map<String, Object> sessionAttributes = new HashMap<>();
	private final List<String> redirects = new ArrayList<>();

	@SuppressWarnings("unchecked")
	private <T> T fake(Class<T> type, Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			// Methods are answered by name alone, so overloads share one answer, and a name
			// missing from the map answers null.
			switch (m.getName()) {
			case "getAttribute":
				return sessionAttributes.get(args[0]);
			case "sendRedirect":
				redirects.add((String) args[0]);
				return null;
			default:
				return answers.get(m.getName());
			}
		});
	}

	private AuthStatus validate(boolean mandatory) throws Exception {
		HttpSession session = fake(HttpSession.class, Map.of());
		HttpServletRequest request = fake(HttpServletRequest.class,
				Map.of("getSession", session, "getContextPath", "/webup", "getRequestURI", "/webup/protected/web/webup.jsf"));
		HttpServletResponse response = fake(HttpServletResponse.class, Map.of());
		Map<String, Object> messageMap = new HashMap<>();
		// The isMandatory flag of the message policy travels in the message info map as the string
		// "true" or "false".
		messageMap.put("javax.security.auth.message.MessagePolicy.isMandatory", String.valueOf(mandatory));
		MessageInfo info = fake(MessageInfo.class,
				Map.of("getRequestMessage", request, "getResponseMessage", response, "getMap", messageMap));
		// The handler only records the callbacks it gets; the Subject is new and the service
		// subject is null.
		SAMServerAuthContext context = new SAMServerAuthContext(callbacks -> handled.addAll(List.of(callbacks)),
				new TelbetixLoginModule());
		return context.validateRequest(info, new Subject(), null);
	}

	@Test
	void theSessionUserBecomesCallerWithItsGroups() throws Exception {
		WebUPUser user = new WebUPUser("MARIO");
		user.getGroups().add(new GroupImpl("protected"));
		sessionAttributes.put("it.zenviro.sam2.telbetix.AUTHENTICATED_USER_KEY", user);

		assertEquals(AuthStatus.SUCCESS, validate(true));
		// Index 0 and index 1 mean the caller callback must come before the group callback.
		assertEquals("MARIO", ((CallerPrincipalCallback) handled.get(0)).getName());
		assertArrayEquals(new String[] { "protected" }, ((GroupPrincipalCallback) handled.get(1)).getGroups());
	}

	@Test
	void withoutUserAProtectedResourceSendsToTheFrontDoor() throws Exception {
		assertEquals(AuthStatus.SEND_CONTINUE, validate(true));
		assertEquals(List.of("/webup/index"), redirects);
		// handled is checked after both calls, so neither the redirecting call nor the passing one
		// handed a callback.
		assertEquals(AuthStatus.SUCCESS, validate(false));
		assertEquals(List.of(), handled);
	}

}
