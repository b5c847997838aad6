package com.telbetix.gui;

/**
 * Asks to go back in the history of the dialog, to the given target when there is one.
 */
public class DialogBackEvent {

	private String target;

	/**
	 * Without a target, target stays null and no specific destination is given.
	 */
	public DialogBackEvent() {
	}

	public DialogBackEvent(String target) {
		this.target = target;
	}

	public String getTarget() {
		return target;
	}
}
