package com.telbetix.webup.resources;

import javax.faces.application.Resource;
import javax.faces.application.ResourceWrapper;

/**
 * A resource whose URL carries the application version ("v" parameter), so that browsers load it
 * again after each new version.
 */
public class VersionResource extends ResourceWrapper {

	private final String version;

	public VersionResource(Resource wrapped, String version) {
		super(wrapped);
		this.version = version;
	}

	@Override
	public String getRequestPath() {
		String path = getWrapped().getRequestPath();
		// Appends with "&" when the path already has a query; for example "/a.css?ln=x" with
		// version "7" becomes "/a.css?ln=x&v=7".
		return path + (path.contains("?") ? "&" : "?") + "v=" + version;
	}

}
