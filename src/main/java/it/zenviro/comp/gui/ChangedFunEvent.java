package it.zenviro.comp.gui;

import it.zenviro.comp.TelbetixUIComponent;

/**
 * Asks to change the FUN of a component to a new one.
 */
public class ChangedFunEvent {

	/**
	 * Both fields are final, so the event cannot change after it is built; comp may still be null.
	 */
	private final TelbetixUIComponent comp;
	private final String newfun;

	/**
	 * @param comp   the component whose FUN changes, null for the one handled last
	 * @param newfun the new FUN
	 */
	public ChangedFunEvent(TelbetixUIComponent comp, String newfun) {
		this.comp = comp;
		this.newfun = newfun;
	}

	public TelbetixUIComponent getComp() {
		return comp;
	}

	public String getNewfun() {
		return newfun;
	}
}
