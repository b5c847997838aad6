package com.telbetix.comp.dyn.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.dyn.Dyn;

/**
 * Data access of the dynamic component.
 */
public interface DynDAO extends ComponentDAO<Dyn> {
}
