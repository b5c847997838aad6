package com.telbetix.setup.wizard;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;

import java.io.Serializable;

/**
 * The setup wizard of one component: an input panel with one field for each setup attribute of
 * the component's type, filled with the values in use ({@link SetupWizardDAO#load}), whose
 * confirmed values become the component's setup ({@link SetupWizardDAO#applySetup}).
 */
public class SetupWizard implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Final, and SetupWizardController.setupWizard creates a new wizard on every opening, so a
	 * wizard never switches component.
	 */
	private final BasicTelbetixUIComponent comp;
	/**
	 * Null until setInp is called. onKetchupBtnClicked passes it to getCommands, which calls
	 * getConfirmLabel on it.
	 */
	private InputPanel inp;

	public SetupWizard(BasicTelbetixUIComponent comp) {
		this.comp = comp;
	}

	/**
	 * @return the component whose setup is changed
	 */
	public BasicTelbetixUIComponent getComp() {
		return comp;
	}

	/**
	 * @return the input panel of the setup attributes
	 */
	public InputPanel getInp() {
		return inp;
	}

	public void setInp(InputPanel inp) {
		this.inp = inp;
	}

}
