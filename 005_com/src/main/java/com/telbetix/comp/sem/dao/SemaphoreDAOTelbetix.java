package com.telbetix.comp.sem.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.sem.Semaphore;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.smeupele.FUNToTelbetixElementDataContent;
import it.zenviro.transformer.smeupele.TelbetixElementData;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;

@Default
@Dependent
public class SemaphoreDAOTelbetix extends AbstractComponentDAO<Semaphore> implements SemaphoreDAO {
  private static final long serialVersionUID = 1L;
  @Override
  protected Semaphore reload(Semaphore sem, String funToLaunch) {
    // The check is on the semaphore's own fun, but the data comes from funToLaunch.
    if (sem.getFun() != null) {
      FUNToTelbetixElementDataContent funToTelbetixElementDataContent = new FUNToTelbetixElementDataContent();
      Connection conn = null;
      try {
        conn = getConnection(funToLaunch);
        funToTelbetixElementDataContent.setConnection(conn);
        TelbetixElementData semaphore = funToTelbetixElementDataContent.transform(new FUNParser().parse(funToLaunch));
        sem.setTelbetixElementData(semaphore);
      } finally {
        if (null != conn) {
          conn.close();
        }
      }
    }
    return sem;
  }
}
