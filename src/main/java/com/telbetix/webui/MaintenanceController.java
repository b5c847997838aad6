package com.telbetix.webui;

import com.telbetix.webup.config.WebUPConfig;
import com.telbetix.webup.interactive.mobile.UAgentInfo;
import com.telbetix.webup.interactive.mobile.UserAgentUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.enterprise.inject.Model;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

@Model
public class MaintenanceController {
	
	/**
	 * Both pages are appended to the context root URL built by getBasicURL.
	 */
	private	static final String WEB_MAINT_PAGE = "/views/web/webupmaintenance.jsf";
	
	private	static final String MOBILE_MAINT_PAGE = "/views/mobile/webupmaintenance.jsf";
	
	@Inject private WebUPConfig config;
	
	WebUPConfig getConfig() {
		return config;
	}

	void setConfig(WebUPConfig config) {
		this.config = config;
	}

	private static String getBasicURL(ExternalContext ec) throws MalformedURLException {
		URL url = new URL(
				ec.getRequestScheme(),
		        ec.getRequestServerName(),
		        ec.getRequestServerPort(),
		        ec.getRequestContextPath()
		   );
		return url.toExternalForm();
	}

	/**
	 * Redirects only when the config enables the maintenance page; otherwise the request proceeds
	 * untouched.
	 */
	public void redirectToMaintenancePage() throws IOException {
		if(getConfig().isShowMaintenancePage()) {
			ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
			ec.redirect(getBasicURL(ec) + maintenancePage(ec.getRequestHeaderMap()));
		}
	}

	/**
	 * A non-empty forced device view wins over the user agent headers; unknown forced values fall
	 * back to the web page.
	 */
	public String maintenancePage(Map<String, String> map) {
		UAgentInfo info = UserAgentUtils.fromHeader(map);
		String page;
		if (null!=getConfig().getForceDeviceView() && !getConfig().getForceDeviceView().isEmpty()) {
			// forzatura di una tipologia di device
			switch (getConfig().getForceDeviceView()) {
			case "W":
				// forzo WEB
				page = WEB_MAINT_PAGE;
				break;
			// A forced tablet view follows the same tablet-as-mobile setting as a detected tablet.
			case "T":
				// forzo TABLET
				if (getConfig().isTabletAsMobile()) {
					// i tablet sono gestiti come mobile
					page = MOBILE_MAINT_PAGE;
				} else { 
					page = WEB_MAINT_PAGE; 
				}
				break;
			case "P": // forzo MOBILE
				page = MOBILE_MAINT_PAGE;
				break;
			default:
				// Se non e' stato definito un valore corretto si forza a web
				page = WEB_MAINT_PAGE;
				break;
			}
		} else {
			// se non e' mobile o tablet va direttamente su web
			if (!(info.isMobilePhone || info.isTierTablet)) {
				page = WEB_MAINT_PAGE;
			} else { // device intercettato
				// Smartphones always get the mobile page; the other detected devices are treated
				// as tablets.
				if (info.detectSmartphone()) {
					// se mobile va su mobile
					page = MOBILE_MAINT_PAGE;
				} else {
					// se TABLET controllo se tablet e' gestito come mobile o come desktop
					if (getConfig().isTabletAsMobile()) {
						// i tablet sono gestiti come mobile
						page = MOBILE_MAINT_PAGE;
					} else { 
						page = WEB_MAINT_PAGE; 
					}
				}
			}
		}
		return page;
	}
}
