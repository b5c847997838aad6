/*
 * Builds REP components and fills their data either from their own link expression or from a
 * TelbetixREP fetched by fun. For a fetched result, a link sets both the link and its evaluated
 * data, a document sets the data directly, and anything else gives empty data. It then records
 * debug info, fires a FileDownloaderEvent named after the data and sends messages. applySetup
 * throws UnsupportedOperationException.
 */
package com.telbetix.comp.rep.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.rep.REP;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.rep.TelbetixREP;
import it.zenviro.util.TelbetixID;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

@Dependent
@Default
public class REPDAOTelbetix extends AbstractComponentDAO<REP> implements REPDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	@Inject
	private Event<FileDownloaderEvent> fileEvent;

	@Override
	public void applySetup(REP comp, Setup s) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public REP buildComponent(String f) {
		REP h = new REP();
		h.setKey(TelbetixID.nextUUID());
		h.setFun(f);
		return h;
	}

	private REP loadREPContent(REP rep, String funToLaunch) {
		// With no fun, the data is re-evaluated from the current link, and no download event or
		// messages are sent.
		if (null == funToLaunch || funToLaunch.trim().isEmpty()) {
			rep.setData(rep.evaluateExpression(rep.getLink()));
		} else {
			TelbetixREP telbetixREP = getTelbetixServiceGateway().get(TelbetixREP.class, funToLaunch);

			// The link check comes first, so a result that reports both link and document is
			// treated as a link.
			if (telbetixREP.isLink()) {
				rep.setLink(telbetixREP.getData());
				rep.setData(rep.evaluateExpression(telbetixREP.getData()));
			} else if (telbetixREP.isDocument()) {
				rep.setData(telbetixREP.getData());
			} else {
				rep.setData("");
			}

			rep.setDebugInfo(telbetixREP.getDebugInfo());
			// The download event fires for every fetched result, including the empty-data case,
			// with the data as the file name.
			FileDownloaderEvent fde = new FileDownloaderEvent();
			fde.setFileName(rep.getData());
			fileEvent.fire(fde);

			sendMessages(rep);
		}
		return rep;
	}

	@Override
	public REP reload(REP component, String funToLaunch, Webup webup) {
		return loadREPContent(component, funToLaunch);
	}

}
