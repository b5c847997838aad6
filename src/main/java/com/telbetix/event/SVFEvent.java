package com.telbetix.event;

import it.zenviro.comp.svf.SVF;

/**
 * Carries an SVF built from the backend to the controller that runs it.
 */
public class SVFEvent {

	/**
	 * Starts null. getSVF returns whatever setSVF stored last.
	 */
	private SVF sVF;

	public SVF getSVF() {
		return sVF;
	}

	public void setSVF(SVF sVF) {
		this.sVF = sVF;
	}
}
