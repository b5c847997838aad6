/*
 * Checks the maintenance page that MaintenanceFilter picks for each user agent while maintenance
 * is on in a WebUPConfig. Each call builds a fresh filter that returns that config, sends a
 * request for the main web page through ServletStubs, and reads the recorded redirect. If the
 * filter passes the request on instead, the chain writes "chain" under Location, and the
 * comparison fails showing that value.
 */
package com.telbetix.webup.servlets.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.webup.config.WebUPConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * In maintenance every page leads to the maintenance page of the device: phones to the mobile one,
 * desktops to the web one, tablets to the mobile one only when tablets count as mobile.
 */
class MaintenanceFilterTest {

	private static final String IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.0 Mobile/15E148 Safari/604.1";
	private static final String IPAD = "Mozilla/5.0 (iPad; CPU OS 16_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.0 Mobile/15E148 Safari/604.1";
	private static final String DESKTOP = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";
	private static final String MOBILE_PAGE = "/ctx/views/mobile/webupmaintenance.jsf";
	private static final String WEB_PAGE = "/ctx/views/web/webupmaintenance.jsf";

	@Test
	void redirectsEachDeviceToItsMaintenancePage() throws Exception {
		WebUPConfig config = new WebUPConfig();
		config.getConfig().getBasic().setShowMaintenancePage(true);

		assertEquals(MOBILE_PAGE, redirect(config, IPHONE));
		assertEquals(WEB_PAGE, redirect(config, DESKTOP));
		// An iPad counts as a tablet, so while tabletAsMobile is off it gets the web page. Once
		// that flag is switched on, the same agent gets the mobile page.
		assertEquals(WEB_PAGE, redirect(config, IPAD));

		config.getConfig().getAdvancedConfiguration().setTabletAsMobile(true);
		assertEquals(MOBILE_PAGE, redirect(config, IPAD));
	}

	/**
	 * Every call shares the same config object, so a setting changed between calls reaches the
	 * next filter.
	 */
	private static String redirect(WebUPConfig config, String userAgent) throws Exception {
		MaintenanceFilter filter = new MaintenanceFilter() {
			@Override
			WebUPConfig getConfig() {
				return config;
			}
		};
		Map<String, String> headers = new HashMap<>();
		headers.put("User-Agent", userAgent);
		Map<String, String> recorded = new HashMap<>();
		// The stub request's context path is /ctx, which is why both expected pages start with
		// /ctx.
		filter.doFilter(ServletStubs.request("/views/web/webup.jsf", headers), ServletStubs.response(recorded),
				(req, res) -> recorded.put("Location", "chain"));
		return recorded.get("Location");
	}

}
