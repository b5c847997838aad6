package com.telbetix.comp.knob.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.knob.Knob;

/**
 * Data access of the knob component.
 */
public interface KnobDAO extends ComponentDAO<Knob> {
}
