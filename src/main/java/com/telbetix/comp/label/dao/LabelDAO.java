package com.telbetix.comp.label.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.label.Label;

/**
 * Data access of the label component.
 */
public interface LabelDAO extends ComponentDAO<Label> {
}
