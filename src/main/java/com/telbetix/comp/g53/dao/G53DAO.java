package com.telbetix.comp.g53.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.g53.G53;

/**
 * Data access of the G53 component.
 */
public interface G53DAO extends ComponentDAO<G53> {
}
