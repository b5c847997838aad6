/*
 * Reloads Gauge components by transforming their fun into element data over a connection obtained
 * for that fun.
 */
package com.telbetix.comp.gauge.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gauge.Gauge;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.smeupele.FUNToTelbetixElementDataContent;
import it.zenviro.transformer.smeupele.TelbetixElementData;

public class GaugeDAOTelbetix extends AbstractComponentDAO<Gauge> implements GaugeDAO {

	private static final long serialVersionUID = 1L;

	public GaugeDAOTelbetix() {
		super();
	}

	/**
	 * The finally block closes the connection even when transform throws. conn is still null if
	 * getConnection itself fails, so close is skipped.
	 */
	private TelbetixElementData loadTelbetixElementData(final String fun) {

		final FUNToTelbetixElementDataContent funToTelbetixElementDataContent = new FUNToTelbetixElementDataContent();
		Connection conn = null;
		TelbetixElementData telbetixElementData = null;
		try {
			conn = getConnection(fun);
			funToTelbetixElementDataContent.setConnection(conn);
			telbetixElementData = funToTelbetixElementDataContent.transform(fun);
		} finally {
			if (null != conn)
				conn.close();
		}
		return telbetixElementData;
	}

	@Override
	protected Gauge reload(final Gauge gauge, final String funToLaunch) {
		// A null or empty fun keeps the current element data and opens no connection. A fun of
		// only spaces, such as " ", still passes this check.
		if (funToLaunch != null && !funToLaunch.isEmpty())
			gauge.setTelbetixElementData(loadTelbetixElementData(funToLaunch));
		return gauge;
	}

}
