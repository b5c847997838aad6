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

	/**
	 * Builds a new field for its FUN (a FUN of this component opened by itself); the FUN is
	 * loaded afterwards.
	 *
	 * @param fun the FUN
	 * @return the field
	 */
	@Override
	default Fld buildComponent(String fun) {
		// Only the FUN is stored; no key is assigned and nothing is loaded here, because the FUN
		// is loaded afterwards.
		Fld fld = new Fld();
		fld.setFun(fun);
		return fld;
	}
}
