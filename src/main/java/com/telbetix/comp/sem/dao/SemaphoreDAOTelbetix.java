/*
 * Reloads semaphore components by fetching element data for the fun to launch from the service
 * gateway inherited from AbstractComponentDAO.
 */
package com.telbetix.comp.sem.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.sem.Semaphore;
import it.zenviro.transformer.smeupele.TelbetixElementData;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;

@Default
@Dependent
public class SemaphoreDAOTelbetix extends AbstractComponentDAO<Semaphore> implements SemaphoreDAO {
  private static final long serialVersionUID = 1L;
  @Override
  protected Semaphore reload(Semaphore sem, String funToLaunch) {
    // The guard checks the semaphore's own fun, but the fetch uses funToLaunch. With no stored
    // fun, the semaphore is returned unchanged.
    if (sem.getFun() != null) {
      TelbetixElementData semaphore = getTelbetixServiceGateway().get(TelbetixElementData.class, funToLaunch);
      sem.setTelbetixElementData(semaphore);
    }
    return sem;
  }
}
