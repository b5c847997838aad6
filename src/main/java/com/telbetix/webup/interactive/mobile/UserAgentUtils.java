package com.telbetix.webup.interactive.mobile;

import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Builds a {@link UAgentInfo} from the headers of a request.
 */
public class UserAgentUtils {

	private static final String USER_AGENT = "User-Agent";
	private static final String ACCEPT = "Accept";

	private UserAgentUtils() {
	}

	/**
	 * From a map of request headers; header names match in any case.
	 */
	public static UAgentInfo fromHeader(Map<String, String> headers) {
		return new UAgentInfo(header(headers, USER_AGENT), header(headers, ACCEPT));
	}

	/**
	 * From the request of the current faces context.
	 */
	public static UAgentInfo toUAgentInfo() {
		// Needs an active faces request; outside one, FacesContext.getCurrentInstance() is null
		// and this call fails.
		return fromHeader(FacesContext.getCurrentInstance().getExternalContext().getRequestHeaderMap());
	}

	public static UAgentInfo toUAgentInfo(HttpServletRequest request) {
		// The servlet API already matches header names in any case here.
		return new UAgentInfo(request.getHeader(USER_AGENT), request.getHeader(ACCEPT));
	}

	private static String header(Map<String, String> headers, String name) {
		if (headers == null) {
			return null;
		}
		// An exact-case lookup first; only on a miss are the entries scanned, and the first name
		// matching in any case wins, in the map's iteration order.
		String value = headers.get(name);
		if (value == null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				if (name.equalsIgnoreCase(e.getKey())) {
					return e.getValue();
				}
			}
		}
		return value;
	}

}
