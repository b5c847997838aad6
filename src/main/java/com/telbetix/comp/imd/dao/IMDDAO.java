package com.telbetix.comp.imd.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.imd.IMD;

/**
 * Data access of the IMD component.
 */
public interface IMDDAO extends ComponentDAO<IMD> {
}
