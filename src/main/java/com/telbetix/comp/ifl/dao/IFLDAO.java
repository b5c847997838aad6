package com.telbetix.comp.ifl.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.ifl.IFL;

/**
 * Data access of the IFL component.
 */
public interface IFLDAO extends ComponentDAO<IFL> {
}
