package com.telbetix.comp.rds.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.rds.Rds;

/**
 * Data access of the RDS component.
 */
public interface RdsDAO extends ComponentDAO<Rds> {

	/**
	 * Handles the confirmation of the component.
	 *
	 * @param rds the component
	 * @throws Exception when the request fails
	 */
	void onEnter(Rds rds) throws Exception;
}
