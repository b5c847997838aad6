/*
 * Stops a removed component's periodic browser refresh when a ComponentRemoved event arrives.
 */
package com.telbetix.webui;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Observes;

import org.primefaces.context.RequestContext;

/**
 * Controller for stopping component refreshes on component removal from DOM
 */

@RequestScoped
public class RefreshController implements Serializable {
	private static final long serialVersionUID = 1L;

	public void onComponentRemoved(@Observes @ComponentRemoved TelbetixUIComponent c) {
		stopRefresh(c);
	}

	public void stopRefresh(TelbetixUIComponent c) {
		// Null or non-positive intervals send no script.
		if (null != c.getRefreshSeconds() && c.getRefreshSeconds() > 0) {
			// The widget name is the key plus _Widget, so key k1 runs stopRefresh('k1_Widget').
			RequestContext.getCurrentInstance().execute("stopRefresh('" + c.getKey() + "_Widget" + "')");
		}
	}
}
