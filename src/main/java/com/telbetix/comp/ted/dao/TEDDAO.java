package com.telbetix.comp.ted.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.ted.TED;

/**
 * Data access of the text editor component.
 */
public interface TEDDAO extends ComponentDAO<TED> {

	/**
	 * Saves the edited text.
	 *
	 * @param ted the editor
	 * @return true when the text was saved
	 */
	boolean save(TED ted);

	/**
	 * Opens the text of the editor.
	 *
	 * @param ted the editor
	 */
	void open(TED ted);

	/**
	 * Reads the text of the editor again.
	 *
	 * @param ted the editor
	 */
	void refresh(TED ted);
}
