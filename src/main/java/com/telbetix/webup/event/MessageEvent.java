package com.telbetix.webup.event;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;

/**
 * Event wrapper carrying one TelbeTixMessage to observers; as a {@link com.telbetix.event.MessageEvent}
 * it also carries its component and reaches the observers of that event.
 */
public class MessageEvent extends com.telbetix.event.MessageEvent {
	
	private TelbeTixMessage telbetixMessage;

	public TelbeTixMessage getTelbetixMessage() {
		return telbetixMessage;
	}

	public void setTelbetixMessage(TelbeTixMessage telbetixMessage) {
		this.telbetixMessage = telbetixMessage;
	}

}
