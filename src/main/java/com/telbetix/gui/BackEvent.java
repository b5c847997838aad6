package com.telbetix.gui;

/**
 * Asks to go back in the history of the page, to the given target when there is one.
 */
public class BackEvent {

	private String target;

	/**
	 * Without a target, target stays null and no specific destination is given.
	 */
	public BackEvent() {
	}

	public BackEvent(String target) {
		this.target = target;
	}

	public String getTarget() {
		return target;
	}
}
