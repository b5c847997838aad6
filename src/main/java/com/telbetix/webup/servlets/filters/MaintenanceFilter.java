/*
 * Filter on every request that, while configuration turns on the maintenance page, redirects every
 * request except maintenance pages and JSF resources to a maintenance page chosen for the device;
 * otherwise the request passes down the chain unchanged. A forced device view from configuration
 * takes precedence over user-agent detection, and tablets follow the tablet-as-mobile setting in
 * both paths.
 */
package com.telbetix.webup.servlets.filters;

import com.telbetix.webup.config.WebUPConfig;
import com.telbetix.webup.interactive.mobile.UAgentInfo;
import com.telbetix.webup.interactive.mobile.UserAgentUtils;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebFilter(filterName = "maintenance", urlPatterns = { "/*" })
public class MaintenanceFilter implements Filter {

    private final static String WEB_MAINT_PAGE = "/views/web/webupmaintenance.jsf";
    private final static String MOBILE_MAINT_PAGE = "/views/mobile/webupmaintenance.jsf";

    @Inject
    private WebUPConfig config;

    public MaintenanceFilter() {
        super();
    }

    private static boolean isValidPath(HttpServletRequest req) {
        String uri = req.getRequestURI();
        // A plain substring test on the URI, letting the maintenance pages and the JSF resources
        // they need still load, so the redirect cannot loop.
        return uri.contains("webupmaintenance") || uri.contains("/javax.faces.resource/");     
    }
    
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        if (getConfig().isShowMaintenancePage() && !isValidPath(req)) {
            HttpServletResponse res = (HttpServletResponse) response;
            // The page is prefixed with the context path, e.g. "/app" plus
            // "/views/web/webupmaintenance.jsf".
            res.sendRedirect(req.getContextPath() + maintenancePage(req));
        } else {
            chain.doFilter(request, response);
        }
    }

    private String maintenancePage(HttpServletRequest req) {
        UAgentInfo info = UserAgentUtils.toUAgentInfo(req);

        String page;
        // A null or empty forced view falls back to user-agent detection below.
        if (null != getConfig().getForceDeviceView() && !getConfig().getForceDeviceView().isEmpty()) {
            // "W" gives the web page, "P" the mobile page, "T" whichever the tablet-as-mobile
            // setting picks, and any other value the web page.
            switch (getConfig().getForceDeviceView()) {
                case "W":
                    page = WEB_MAINT_PAGE;
                    break;
                case "T":
                    page = getConfig().isTabletAsMobile() ? MOBILE_MAINT_PAGE
                            : WEB_MAINT_PAGE
                    ;
                    break;
                case "P":
                    page = MOBILE_MAINT_PAGE;
                    break;
                default:
                    page = WEB_MAINT_PAGE;
                    break;
            }
        } else {
            // Only phones or tier tablets can get the mobile page: smartphones always do, the rest
            // only when tablets count as mobile.
            if (info.isMobilePhone || info.isTierTablet) {
                if (info.detectSmartphone()) {
                    page = MOBILE_MAINT_PAGE;
                } else if (getConfig().isTabletAsMobile()) {
                    page = MOBILE_MAINT_PAGE;
                } else {
                    page = WEB_MAINT_PAGE;
                }
            } else {
                page = WEB_MAINT_PAGE;
            }
        }

        return page;
    }

    @Override
    public void init(FilterConfig fConfig) throws ServletException {
    }

    @Override
    public void destroy() {
    }

    // Package-private accessor through which every read of the configuration goes.
    WebUPConfig getConfig() {
        return config;
    }
}
