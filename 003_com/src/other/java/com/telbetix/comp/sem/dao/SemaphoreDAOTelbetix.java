/*
 * Reloads a semaphore component by fetching element data for the launched fun from the service
 * gateway and attaching it, but only when the component already has a fun of its own.
 */
package com.telbetix.comp.sem.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.sem.Semaphore;
import it.zenviro.transformer.smeupele.TelbetixElementData;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;

@Dependent
@Default
public class SemaphoreDAOTelbetix extends AbstractComponentDAO<Semaphore> implements SemaphoreDAO {

	private static final long serialVersionUID = 1L;

	@Override
	protected Semaphore reload(Semaphore sem, String funToLaunch, Webup webup) {
		// The guard tests the component's own fun, while the request below is built from
		// funToLaunch; with no fun the component is returned unchanged.
		if (sem.getFun() != null) {
			TelbetixElementData semaphore = getTelbetixServiceGateway().get(TelbetixElementData.class, funToLaunch);
			sem.setTelbetixElementData(semaphore);
		}
		return sem;
	}

}
