package com.telbetix.comp.eml.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.eml.Eml;

/**
 * Data access of the e-mail component.
 */
public interface EmlDAO extends ComponentDAO<Eml> {
}
