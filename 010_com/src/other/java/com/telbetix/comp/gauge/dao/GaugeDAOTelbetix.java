package com.telbetix.comp.gauge.dao;

import com.telbetix.annotation.MobileSession;
import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gauge.Gauge;
import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.smeupele.TelbetixElementData;

import javax.inject.Inject;

/**
 * Implementation of {@link GaugeDAO} for TELBETIX protocol
 *
 *
 */
public class GaugeDAOTelbetix extends AbstractComponentDAO<Gauge> implements GaugeDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	@MobileSession
	private boolean mobileSession;

	/**
	 * Reload of gauge component
	 * 
	 * @param gauge
	 *            {@link Gauge}
	 * @param funToLaunch
	 *            Fun string
	 * @param webup
	 *            {@link Webup}
	 * @return Reloaded {@link Gauge}
	 */
	@Override
	protected Gauge reload(Gauge gauge, String funToLaunch, Webup webup) {
		// A null or empty fun leaves the gauge untouched; a blank but non-empty fun still reaches
		// the gateway.
		if (funToLaunch != null && !funToLaunch.isEmpty()) {
			TelbetixElementData telbetixElementData = getTelbetixServiceGateway().get(TelbetixElementData.class, funToLaunch);
			gauge.setTelbetixElementData(telbetixElementData);
			gauge.setDebugInfo(telbetixElementData.getDebugInfo());
			// The mobile flag is only refreshed when data is reloaded.
			gauge.setMobile(this.mobileSession);
		}
		return gauge;
	}
}
