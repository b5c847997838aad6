package com.telbetix.comp.fld.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.fld.Fld;

/**
 * Data access of the field component.
 */
public interface FldDAO extends ComponentDAO<Fld> {

	/**
	 * Fills the text of the field's objects that have none.
	 *
	 * @param fld the field
	 */
	void decode(Fld fld);

	/**
	 * Selects the row that the field's setup asks for.
	 *
	 * @param fld the field
	 */
	void updateSelection(Fld fld);
}
