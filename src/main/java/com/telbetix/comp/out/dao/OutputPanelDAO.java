package com.telbetix.comp.out.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.out.OutputPanel;
import it.zenviro.util.TelbetixID;

/**
 * Data access of the output panel component.
 */
public interface OutputPanelDAO extends ComponentDAO<OutputPanel> {

	/**
	 * Closes the update service of the output panel.
	 *
	 * @param out the output panel
	 */
	void exit(OutputPanel out);

	/**
	 * Builds a new output panel, with a new key, for its FUN (a FUN of this component opened by itself);
	 * the FUN is loaded afterwards.
	 *
	 * @param fun the FUN
	 * @return the output panel
	 */
	@Override
	default OutputPanel buildComponent(String fun) {
		OutputPanel component = new OutputPanel();
		// A new key is drawn on every call, so two panels built for the same FUN stay distinct.
		component.setKey(TelbetixID.nextUUID());
		component.setFun(fun);
		return component;
	}
}
