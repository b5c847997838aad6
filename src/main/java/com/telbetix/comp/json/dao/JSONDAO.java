package com.telbetix.comp.json.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.json.JSON;

/**
 * Data access of the JSON component.
 */
public interface JSONDAO extends ComponentDAO<JSON> {
}
