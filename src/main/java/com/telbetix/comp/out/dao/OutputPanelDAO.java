package com.telbetix.comp.out.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.out.OutputPanel;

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
}
