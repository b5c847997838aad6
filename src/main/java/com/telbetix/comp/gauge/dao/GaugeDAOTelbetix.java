/*
 * Fills a gauge with element data fetched for its resolved FUN, and on each gauge data update
 * event reloads it before firing the view update.
 */
package com.telbetix.comp.gauge.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.data.DataUpdate;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.gauge.Gauge;
import it.zenviro.data.Component;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.smeupele.TelbetixElementData;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;

@Dependent
@Default
@Component(ComponentType.GAU)
public class GaugeDAOTelbetix extends AbstractComponentDAO<Gauge> implements GaugeDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public void reload(Gauge gauge) {
		// With no FUN the gauge keeps whatever element data it already had.
		if (gauge.getFun() != null) {
			String fun = resolveExpression(gauge, gauge.getFun());
			// The resolved FUN, not the stored one, is sent to the service gateway.
			TelbetixElementData telbetixElementData = getTelbetixServiceGateway().get(TelbetixElementData.class, fun);
			gauge.setTelbetixElementData(telbetixElementData);
		}
	}

	@Override
	public void applySetup(Gauge comp, Setup s) {
	}

	@Override
	public void update(@Observes @DataUpdate @Component(ComponentType.GAU) Gauge gauge) {
		reload(gauge);
		getViewUpdateEvent().fire(gauge);
		
	}
	
	
}
