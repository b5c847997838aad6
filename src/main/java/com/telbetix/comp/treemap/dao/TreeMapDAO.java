package com.telbetix.comp.treemap.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.treemap.TreeMap;

/**
 * Data access of the tree map component.
 */
public interface TreeMapDAO extends ComponentDAO<TreeMap> {
}
