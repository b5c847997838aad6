package com.telbetix.event;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;

/**
 * Carries a message of the backend to the component that shows it (none: the whole page).
 */
public class MessageEvent {

	private TelbetixUIComponent component;
	private TelbeTixMessage telbetixMessage;

	public TelbetixUIComponent getComponent() {
		return component;
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
	}

	public TelbeTixMessage getTelbetixMessage() {
		return telbetixMessage;
	}

	public void setTelbetixMessage(TelbeTixMessage telbetixMessage) {
		this.telbetixMessage = telbetixMessage;
	}
}
