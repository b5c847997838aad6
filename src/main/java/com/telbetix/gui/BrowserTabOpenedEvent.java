package com.telbetix.gui;

import com.telbetix.telbetix.connector.fun.FUN;
import it.zenviro.comp.TelbetixUIComponent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks to open the FUN of a component in a new browser tab.
 */
public class BrowserTabOpenedEvent {

	private TelbetixUIComponent telbetixUIComponent;
	private FUN fun;
	private String queryParams;

	public TelbetixUIComponent getTelbetixUIComponent() {
		return telbetixUIComponent;
	}

	public void setTelbetixUIComponent(TelbetixUIComponent telbetixUIComponent) {
		this.telbetixUIComponent = telbetixUIComponent;
	}

	public void setFun(FUN fun) {
		this.fun = fun;
	}

	public void setQueryParams(String queryParams) {
		this.queryParams = queryParams;
	}

	/**
	 * The page that opens the FUN, with the query parameters of the tab mode appended.
	 */
	public String getUrl() {
		try {
			// fun must be set first, or toString throws NullPointerException. queryParams is
			// appended verbatim, so it must carry its own leading separator.
			return "webup.jsf?fun=" + URLEncoder.encode(fun.toString(), "UTF-8") + (null != queryParams ? queryParams : "");
		} catch (UnsupportedEncodingException e) {
			// The JVM always supports UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
