package com.telbetix.comp.pln.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.pln.Planner;

/**
 * Data access of the planner component.
 */
public interface PlannerDAO extends ComponentDAO<Planner> {
}
