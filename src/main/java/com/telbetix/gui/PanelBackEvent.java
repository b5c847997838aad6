package com.telbetix.gui;

/**
 * Asks to go back in the history of the slider panel, to the given target when there is one.
 */
public class PanelBackEvent {

	private String target;

	/**
	 * Without a target, target stays null and no specific destination is given.
	 */
	public PanelBackEvent() {
	}

	public PanelBackEvent(String target) {
		this.target = target;
	}

	public String getTarget() {
		return target;
	}
}
