package com.telbetix.user.loginModules;

import java.net.MalformedURLException;
import java.net.URL;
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
	 *         counts as the scheme's default one
	 * @throws MalformedURLException when the URL cannot be read
	 */
	public static SsrfChecking createInstance(String url) throws MalformedURLException {
		// A null URL becomes "", which URL rejects with MalformedURLException, as it does an
		// unknown scheme.
		URL u = new URL(url == null ? "" : url.trim());
		int port = u.getPort() < 0 ? u.getDefaultPort() : u.getPort();
		return new SsrfChecking(u.getProtocol().toLowerCase(), u.getHost() == null ? "" : u.getHost().toLowerCase(), port);
	}

	/**
	 * @return true when the URL has the same origin as the proxy, and both have a host; false when
	 *         either cannot be read
	 */
	public static boolean check(String url, String proxy) {
		try {
			SsrfChecking target = createInstance(url);
			// Requiring a host on the target also excludes a match between two hostless URLs.
			return !target.host.isEmpty() && target.equals(createInstance(proxy));
		} catch (MalformedURLException e) {
			return false;
		}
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
		// A port of -1 is left out of the text.
		return scheme + "://" + host + (port < 0 ? "" : ":" + port);
	}

}
