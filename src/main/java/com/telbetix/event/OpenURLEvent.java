package com.telbetix.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the browser to open a URL: a link, a phone number, a mail address, a synchronisation, a map
 * of the given places or a link through the proxy of the application.
 */
public class OpenURLEvent {

	/**
	 * How the URL is opened.
	 */
	public enum OpenType {
		LINK, TEL, MAIL, SYNCH, MAP, PROXY
	}

	private String url;
	/**
	 * LINK unless setType changes it.
	 */
	private OpenType type = OpenType.LINK;
	/**
	 * Created once and returned as is by getParams. Callers add map places directly to this list,
	 * and there is no setter.
	 */
	private final List<String> params = new ArrayList<>();
	private String specs;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public OpenType getType() {
		return type;
	}

	public void setType(OpenType type) {
		this.type = type;
	}

	/**
	 * The places shown by a map.
	 */
	public List<String> getParams() {
		return params;
	}

	/**
	 * The features of the window that opens the link (as window.open takes them), none by default.
	 */
	public String getSpecs() {
		return specs;
	}
}
