package com.telbetix.webup.servlets.filters;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request and response of a filter test: the request answers its headers, context path and URI,
 * the response records its redirect and headers.
 */
final class ServletStubs {

	private ServletStubs() {
	}

	static HttpServletRequest request(String uri, Map<String, String> headers) {
		return (HttpServletRequest) Proxy.newProxyInstance(ServletStubs.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					// Any other method answers null, and a method with a primitive result then
					// throws NullPointerException from the proxy.
					switch (method.getName()) {
					case "getHeader":
						return headers.get((String) args[0]);
					case "getContextPath":
						return "/ctx";
					case "getRequestURI":
						// The URI is the context plus the given path, so the path must start with
						// a slash.
						return "/ctx" + uri;
					default:
						return null;
					}
				});
	}

	/**
	 * @param recorded receives the redirect location under "Location" and each header set
	 */
	static HttpServletResponse response(Map<String, String> recorded) {
		return (HttpServletResponse) Proxy.newProxyInstance(ServletStubs.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> {
					// Only sendRedirect and setHeader are recorded; a header named Location shares
					// its key with the redirect.
					if ("sendRedirect".equals(method.getName())) {
						recorded.put("Location", (String) args[0]);
					} else if ("setHeader".equals(method.getName())) {
						recorded.put((String) args[0], (String) args[1]);
					}
					// Methods returning a primitive, such as containsHeader, throw
					// NullPointerException here.
					return null;
				});
	}

}
