package com.telbetix.comp.gantt.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.gantt.Gantt;

/**
 * Data access of the Gantt component.
 */
public interface GanttDAO extends ComponentDAO<Gantt> {
}
