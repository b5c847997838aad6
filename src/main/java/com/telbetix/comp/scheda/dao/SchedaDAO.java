package com.telbetix.comp.scheda.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.scheda.Scheda;

import java.io.Serializable;

/**
 * The DAO of the Scheda; it is also the one that the component types and the Webup look up under
 * the component's own package.
 */
public interface SchedaDAO extends Serializable, ComponentDAO<Scheda>, it.zenviro.comp.scheda.SchedaDAO {
	/**
	 * Fires removal events for the components nested in the given scheda.
	 */
	void notifyRemoval(Scheda s);
}
