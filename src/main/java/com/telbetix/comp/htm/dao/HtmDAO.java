package com.telbetix.comp.htm.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.htm.Htm;

/**
 * Data access of the HTML component.
 */
public interface HtmDAO extends ComponentDAO<Htm> {
}
