/*
 * A filter mapped to every URL that copies each configured header onto the response before the
 * rest of the chain runs. The headers are therefore in place before any servlet writes or commits
 * the response. When no header map is configured, the request passes through unchanged.
 */
package com.telbetix.webup.servlets.filters;

import com.telbetix.webup.config.WebUPConfig;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletResponse;

/**
 * Adds to every response the http headers of the configuration (option httpHeaders, one
 * "Name: value" a line, kept in httpHeaders.txt).
 */
@WebFilter(filterName = "httpHeaders", urlPatterns = { "/*" })
public class HttpHeadersFilter implements Filter {

	@Inject
	private WebUPConfig config;

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// The map is read again on each request, not cached in init, and a null map means no
		// headers are added.
		Map<String, String> headers = getConfig().getHttpHeadersMap();
		if (headers != null) {
			HttpServletResponse res = (HttpServletResponse) response;
			// setHeader replaces any header of the same name that is already set, and later code
			// in the chain can still replace these in turn.
			headers.forEach(res::setHeader);
		}
		chain.doFilter(request, response);
	}

	@Override
	public void init(FilterConfig fConfig) throws ServletException {
	}

	@Override
	public void destroy() {
	}

	// doFilter reaches the configuration only through this accessor, so a subclass in the same
	// package can supply another configuration.
	WebUPConfig getConfig() {
		return config;
	}

}
