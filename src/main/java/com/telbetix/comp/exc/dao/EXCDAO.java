package com.telbetix.comp.exc.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.exc.EXC;

/**
 * Data access of the EXC component.
 */
public interface EXCDAO extends ComponentDAO<EXC> {
}
