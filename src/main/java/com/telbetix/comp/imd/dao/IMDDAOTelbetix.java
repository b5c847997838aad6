/*
 * Builds IMD components and refreshes them. For a non-blank fun, content is fetched as a
 * TelbetixIMD: its raw data becomes the link and its evaluated data becomes the component data. A
 * FileDownloaderEvent carrying that data as the file name is then fired and messages are sent.
 * With no fun, the data is re-derived by evaluating the stored link, so the link keeps the
 * unevaluated source for later reloads.
 */
package com.telbetix.comp.imd.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.imd.IMD;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.imd.TelbetixIMD;
import it.zenviro.util.TelbetixID;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class IMDDAOTelbetix extends AbstractComponentDAO<IMD> implements IMDDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	@Inject
	private Event<FileDownloaderEvent> fileEvent;

	@Override
	public void applySetup(IMD comp, Setup s) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public IMD buildComponent(String f) {

		IMD h = new IMD();
		h.setKey(TelbetixID.nextUUID());
		h.setFun(f);
		return h;
	}

	private IMD loadIMDContent(IMD imd, String funToLaunch) {

		if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {
			TelbetixIMD telbetixIMD = getTelbetixServiceGateway().get(TelbetixIMD.class, funToLaunch);
			if (telbetixIMD.getData() != null) {
				imd.setLink(telbetixIMD.getData());
				imd.setData(imd.evaluateExpression(telbetixIMD.getData()));
			} else {
				// With no data, the link keeps its previous value and the data becomes empty.
				imd.setData("");
			}
			imd.setDebugInfo(telbetixIMD.getDebugInfo());

			// per download automatico
			FileDownloaderEvent fde = new FileDownloaderEvent();
			// The event is fired on every fetch, including one where the data is empty, and the
			// file name is the evaluated data, not the raw link.
			fde.setFileName(imd.getData());

			fileEvent.fire(fde);

			sendMessages(imd);
			return imd;

		} else {
			imd.setData(imd.evaluateExpression(imd.getLink()));
			return imd;
		}
	}

	@Override
	protected IMD reload(IMD component, String funToLaunch, Webup webup) {
		return loadIMDContent(component, funToLaunch);
	}

}
