package com.telbetix.gui;

/**
 * Asks to close the dialog whose widget is named dlg.
 */
public class DialogClosedEvent {

	/**
	 * With no setter, every event names the dialog "nfi".
	 */
	private String dlg = "nfi";

	public String getDlg() {
		return dlg;
	}
}
