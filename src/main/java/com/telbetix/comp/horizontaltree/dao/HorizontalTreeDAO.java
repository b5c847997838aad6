package com.telbetix.comp.horizontaltree.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.horizontaltree.HorizontalTree;

/**
 * Data access of the horizontal tree component.
 */
public interface HorizontalTreeDAO extends ComponentDAO<HorizontalTree> {
}
