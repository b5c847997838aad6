/*
 * Pairs an event's text with its source row of TelbetixObject values, plus a progress value that
 * starts at 0 and is set after construction.
 */
package it.zenviro.comp.timeline;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Map;

public class TelbetixTimelineEventData {
	private final String testo;
	private final Map<String, TelbetixObject> row;
	private int progress;

	public TelbetixTimelineEventData(String testo, Map<String, TelbetixObject> row) {
		this.testo = testo;
		this.row = row;
	}

	public int getProgress() {
		return progress;
	}

	public Map<String, TelbetixObject> getRow() {
		return row;
	}

	public String getTesto() {
		return testo;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	@Override
	public String toString() {
		// The text doubles as the display string.
		return getTesto();
	}

}
