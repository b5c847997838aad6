package com.telbetix.comp.gauge.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.gauge.Gauge;
import it.zenviro.util.TelbetixID;

/**
 * Data access of the gauge component.
 */
public interface GaugeDAO extends ComponentDAO<Gauge> {

	/**
	 * Builds a new gauge, with a new key, for its FUN (a FUN of this component opened by itself);
	 * the FUN is loaded afterwards.
	 *
	 * @param fun the FUN
	 * @return the gauge
	 */
	@Override
	default Gauge buildComponent(String fun) {
		Gauge component = new Gauge();
		// Each call draws a new UUID, so two gauges built for the same FUN never share a key.
		component.setKey(TelbetixID.nextUUID());
		component.setFun(fun);
		return component;
	}
}
