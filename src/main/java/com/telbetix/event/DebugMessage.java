/*
 * Holds one debug message with an optional context label and the component it concerns. The
 * no-argument constructor leaves the message null until setMessage is called.
 */
package com.telbetix.event;

import it.zenviro.comp.TelbetixUIComponent;

/**
 * A message shown to the user of a session in debug mode.
 */
public class DebugMessage {

	/**
	 * Starts empty, so getContext returns a non-null string unless setContext is given null.
	 */
	private String context = "";
	private String message;
	private TelbetixUIComponent component;

	public DebugMessage() {
	}

	public DebugMessage(String message) {
		this.message = message;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
	}
}
