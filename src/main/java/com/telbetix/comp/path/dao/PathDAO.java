package com.telbetix.comp.path.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.path.Path;

/**
 * Data access of the path component.
 */
public interface PathDAO extends ComponentDAO<Path> {
}
