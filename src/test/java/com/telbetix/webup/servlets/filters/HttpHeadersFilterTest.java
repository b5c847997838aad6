/*
 * Runs HttpHeadersFilter with a configuration supplied by overriding getConfig. The headers it
 * sets and the call to the chain are recorded in one map through ServletStubs.
 */
package com.telbetix.webup.servlets.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.config.WebUPConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The http headers of the configuration, one "Name: value" a line, are set on every response.
 */
class HttpHeadersFilterTest {

	@Test
	void configuredHeadersReachTheResponse() throws Exception {
		WebUPConfig config = new WebUPConfig();
		config.getConfig().getAdvancedConfiguration()
				.setHttpHeaders("Content-Security-Policy: frame-ancestors 'self' https://a.example:8443\n\nX-Frame-Options: SAMEORIGIN\r\n");
		HttpHeadersFilter filter = new HttpHeadersFilter() {
			@Override
			WebUPConfig getConfig() {
				return config;
			}
		};
		Map<String, String> recorded = new HashMap<>();
		filter.doFilter(ServletStubs.request("/index", new HashMap<>()), ServletStubs.response(recorded),
				(req, res) -> recorded.put("chain", "called"));

		assertEquals("frame-ancestors 'self' https://a.example:8443", recorded.get("Content-Security-Policy"));
		assertEquals("SAMEORIGIN", recorded.get("X-Frame-Options"));
		assertTrue(recorded.containsKey("chain"));
		// Three entries means the two headers plus the chain marker, so the blank line added no
		// header.
		assertEquals(3, recorded.size());
	}

}
