package com.telbetix.comp.dsh.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.dash.Dash;

/**
 * Data access of the dashboard component.
 */
public interface DshDAO extends ComponentDAO<Dash> {
}
