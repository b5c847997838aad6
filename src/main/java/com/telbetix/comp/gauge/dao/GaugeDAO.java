package com.telbetix.comp.gauge.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.gauge.Gauge;

/**
 * Data access of the gauge component.
 */
public interface GaugeDAO extends ComponentDAO<Gauge> {
}
