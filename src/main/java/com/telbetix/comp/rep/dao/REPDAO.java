package com.telbetix.comp.rep.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.rep.REP;

/**
 * Data access of the report component.
 */
public interface REPDAO extends ComponentDAO<REP> {
}
