package com.telbetix.comp.svf.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.svf.SVF;

/**
 * Data access of the SVF component.
 */
public interface SVFDAO extends ComponentDAO<SVF> {
}
