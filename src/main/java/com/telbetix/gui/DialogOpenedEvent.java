package com.telbetix.gui;

/**
 * Asks to open the dialog of the page in the given mode.
 */
public class DialogOpenedEvent {

	/**
	 * With no setter, every event asks for NFIR mode.
	 */
	private dlg_mode dlgMode = dlg_mode.NFIR;

	public dlg_mode getDlgMode() {
		return dlgMode;
	}

	/**
	 * The graphic modes of a FUN that open it in a dialog.
	 */
	public enum dlg_mode {
		NFI, NFIR, DLG, DLGR
	}
}
