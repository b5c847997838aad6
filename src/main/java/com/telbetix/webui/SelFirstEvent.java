package com.telbetix.webui;

/**
 * Sets whether closing the dynamic view is a back, and the ids of the components to leave alone.
 */
public class SelFirstEvent {

	private boolean back;
	private String ids;

	/**
	 * Both values are stored as given; ids may be null.
	 */
	public SelFirstEvent(boolean back, String ids) {
		this.back = back;
		this.ids = ids;
	}
}
