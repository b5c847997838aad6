/*
 * Filter on every request that, while session monitoring is on, numbers the request through the
 * session monitor, stores the number as request attribute telbetix-req-uuid and, after the rest of
 * the chain returns, passes the request with its start and end times to the monitor; otherwise it
 * just passes the request on.
 */
package com.telbetix.webup.servlets.filters;

import com.telbetix.monitor.SessionMonitor;

import java.io.IOException;
import java.time.Instant;

import javax.inject.Inject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebFilter(filterName = "requestMonitor", urlPatterns = { "/*" })
public class RequestMonitorFilter implements Filter {

    @Inject
    private SessionMonitor sessionMonitor;

    protected static final Logger LOGGER = LoggerFactory.getLogger(RequestMonitorFilter.class);

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // Taken before the monitoring check so the measured span covers the whole downstream
        // chain.
        Instant startTime = Instant.now();
        if (sessionMonitor.isSessionMonitoring()) {
            LOGGER.info("Monitoring request start " + startTime);
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            Long requestNumber = sessionMonitor.incrementRequestNumber();
            // Set before the chain runs, so later filters and servlets can read the number.
            httpRequest.setAttribute("telbetix-req-uuid", requestNumber);
            // Let request go through the chain
            chain.doFilter(request, response);
            Instant endTime = Instant.now();
            // Reached only when the chain returns normally; an exception from downstream skips the
            // trace for that request.
            sessionMonitor.trace(httpRequest, requestNumber, startTime, endTime);
        } else {
            chain.doFilter(request, response);
        }
    }

    @Override
    public void init(FilterConfig fConfig) throws ServletException {
    }

    @Override
    public void destroy() {
    }
}
