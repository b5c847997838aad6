package com.telbetix.comp.box.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.box.Box;

/**
 * Data access of the box component.
 */
public interface BoxDAO extends ComponentDAO<Box> {

	/**
	 * Keeps visible only the rows of the box that match its global filter.
	 *
	 * @param box the box
	 */
	void filterRows(Box box);
}
