package com.telbetix.user.loginModules;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

/**
 * The origin (scheme, host and port) of a URL, to check that a URL received from the browser
 * points at the configured sign-in proxy before the server calls it.
 */
public final class SsrfChecking {

	private final String scheme;
	private final String host;
	private final int port;

	private SsrfChecking(String scheme, String host, int port) {
		this.scheme = scheme;
		this.host = host;
		this.port = port;
	}

	/**
	 * @return the origin of the URL; scheme and host are compared ignoring case and a missing port
	 *         counts as the scheme's default one. A URL that cannot be read has an empty origin.
	 */
	public static SsrfChecking createInstance(String url) {
		try {
			URI uri = new URI(url == null ? "" : url.trim());
			String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
			int port = uri.getPort();
			if (port < 0) {
				port = "https".equals(scheme) ? 443 : ("http".equals(scheme) ? 80 : -1);
			}
			return new SsrfChecking(scheme, uri.getHost() == null ? "" : uri.getHost().toLowerCase(), port);
		} catch (URISyntaxException e) {
			return new SsrfChecking("", "", -1);
		}
	}

	/**
	 * @return true when the URL has the same origin as the proxy, and both have a host
	 */
	public static boolean check(String url, String proxy) {
		SsrfChecking target = createInstance(url);
		return !target.host.isEmpty() && target.equals(createInstance(proxy));
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SsrfChecking)) {
			return false;
		}
		SsrfChecking other = (SsrfChecking) obj;
		return scheme.equals(other.scheme) && host.equals(other.host) && port == other.port;
	}

	@Override
	public int hashCode() {
		return Objects.hash(scheme, host, port);
	}

	@Override
	public String toString() {
		return scheme + "://" + host + (port < 0 ? "" : ":" + port);
	}

}
