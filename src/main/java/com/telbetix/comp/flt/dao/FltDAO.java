package com.telbetix.comp.flt.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.flt.Flt;

/**
 * Data access of the filter component.
 */
public interface FltDAO extends ComponentDAO<Flt> {
}
