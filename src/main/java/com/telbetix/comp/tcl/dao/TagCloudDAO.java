package com.telbetix.comp.tcl.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.tcl.TagCloud;

/**
 * Data access of the tag cloud component.
 */
public interface TagCloudDAO extends ComponentDAO<TagCloud> {
}
