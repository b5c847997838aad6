package com.telbetix.comp.mss.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.mss.Mss;

/**
 * Data access of the MSS component.
 */
public interface MssDAO extends ComponentDAO<Mss> {
}
