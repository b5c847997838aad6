package com.telbetix.webup.event;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;

/**
 * Event wrapper carrying one TelbeTixMessage to observers.
 */
public class MessageEvent {
	
	private TelbeTixMessage telbetixMessage;

	public TelbeTixMessage getTelbetixMessage() {
		return telbetixMessage;
	}

	public void setTelbetixMessage(TelbeTixMessage telbetixMessage) {
		this.telbetixMessage = telbetixMessage;
	}

}
