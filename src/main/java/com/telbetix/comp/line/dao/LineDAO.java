package com.telbetix.comp.line.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.line.Line;

/**
 * Data access of the line component.
 */
public interface LineDAO extends ComponentDAO<Line> {
}
