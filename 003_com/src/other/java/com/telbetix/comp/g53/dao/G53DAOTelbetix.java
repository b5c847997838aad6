/*
 * Builds G53 components and, on reload, fetches a `TelbetixG53` through the service gateway for
 * the fun. It keeps the raw data as the link and the evaluated expression as the data. It then
 * fires a `FileDownloaderEvent` naming that data and sends the component's messages. Without a
 * fun, the data is recomputed from the stored link instead.
 */
package com.telbetix.comp.g53.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;

import it.zenviro.comp.g53.G53;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.g53.TelbetixG53;
import it.zenviro.util.TelbetixID;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class G53DAOTelbetix extends AbstractComponentDAO<G53> implements G53DAO {

   private static final long serialVersionUID = 1L;

   @Inject
   @CurrentSession
   private Instance<LoocupSession> loocupSessionInstance;

   @Inject
   private Event<FileDownloaderEvent> fileEvent;

   @Override
   public void applySetup(final G53 comp, final Setup setup) {
      throw new UnsupportedOperationException("Not implemented yet");
   }

   @Override
   public G53 buildComponent(final String fun) {
      G53 g53 = new G53();
      g53.setKey(TelbetixID.nextUUID());
      g53.setFun(fun);
      return g53;
   }

   private G53 loadG53Content(final G53 g53, final String funToLaunch) {
      // With a non-blank fun the content comes from the gateway; otherwise the final branch
      // re-evaluates the existing link.
      if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {
         final TelbetixG53 telbetixG53 = getTelbetixServiceGateway().get(TelbetixG53.class, funToLaunch);
         if (telbetixG53.getData() != null) {
            // The unevaluated data is stored as the link, so a later reload without a fun can
            // evaluate it again.
            g53.setLink(telbetixG53.getData());
            g53.setData(g53.evaluateExpression(telbetixG53.getData()));
         } else {
   	      // With no gateway data the link keeps its previous value, and the event below still
   	      // fires with an empty file name.
   	      g53.setData("");
         }
            g53.setDebugInfo(telbetixG53.getDebugInfo());

            FileDownloaderEvent fde = new FileDownloaderEvent();
            // The file name is the evaluated data, not the raw link.
            fde.setFileName(g53.getData());
            this.fileEvent.fire(fde);

         sendMessages(g53);
      } else {
         g53.setData(g53.evaluateExpression(g53.getLink()));
      }
      return g53;
   }

   @Override
   protected G53 reload(final G53 component, final String funToLaunch, final Webup webup) {
      return loadG53Content(component, funToLaunch);
   }

}
