package com.telbetix.comp.scheda.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.scheda.Scheda;

import java.io.Serializable;

public interface SchedaDAO extends Serializable, ComponentDAO<Scheda> {
	/**
	 * Fires removal events for the components nested in the given scheda.
	 */
	void notifyRemoval(Scheda s);
}
