/*
 * Faces event with no payload signalling a load-more request. KupBoxComponent queues it for the
 * kup_loadMore request event and hands it to the loadMoreListener method expression. It keeps
 * FacesEvent's default phase, unlike the row-action event.
 */
package com.telbetix.ketchup.comp.box;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

public class KupLoadMoreEvent extends FacesEvent {

	private static final long serialVersionUID = 1L;
		
	public KupLoadMoreEvent(UIComponent component) {
		super(component);
	}

	public static String getEventName() {
		return "kup_loadMore";
	}

	public Map<String, String> getEventParametersMap() {
		return new HashMap<String, String>() {
			{
				put("eventName", getEventName());
			}
		};
	}

	@Override
	public boolean isAppropriateListener(FacesListener listener) {
		// No FacesListener accepts it, so the base broadcast never reaches processListener.
		return false;
	}

	@Override
	public void processListener(FacesListener listener) {
		throw new UnsupportedOperationException();
	}

}
