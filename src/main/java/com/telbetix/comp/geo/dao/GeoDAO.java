package com.telbetix.comp.geo.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.geo.Geo;

/**
 * Data access of the map component.
 */
public interface GeoDAO extends ComponentDAO<Geo> {
}
