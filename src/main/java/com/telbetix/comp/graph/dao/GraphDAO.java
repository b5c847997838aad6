package com.telbetix.comp.graph.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.graph.Graph;

/**
 * Data access of the graph component.
 */
public interface GraphDAO extends ComponentDAO<Graph> {
}
