/*
 * Builds G53 components with a fresh key and reloads them along one of three paths, checked in
 * order. With no fun, the stored link is resolved into data. With a non-blank print service
 * endpoint, the print client's report file path becomes the data. Otherwise the service gateway
 * supplies the data. Both fun paths end by firing a FileDownloaderEvent for the data.
 */
package com.telbetix.comp.g53.dao;

import com.telbetix.annotation.H53ServiceEndpoint;
import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.g53.dao.h53client.H53ServiceClient;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;

import it.zenviro.comp.g53.G53;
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

	@Inject
	private H53ServiceClient h53ServiceClient;

	/**
	 * The endpoint is looked up through Instance.get() on each load, not fixed when the bean is
	 * injected.
	 */
	@Inject
	@H53ServiceEndpoint
	private Instance<String> h53ServiceEndpoint;

	public G53DAOTelbetix() {
		super();
	}

	@Override
	public void applySetup(G53 comp, Setup setup) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public G53 buildComponent(final String fun) {
		final G53 g53 = new G53();
		g53.setKey(TelbetixID.nextUUID());
		g53.setFun(fun);
		return g53;
	}

	private G53 loadG53Content(final G53 g53, final String funToLaunch) {
		g53.setTitle(resolveExpression(g53, g53.getOTitle()));

		if (null == funToLaunch || funToLaunch.trim().isEmpty())	{
			g53.setData(resolveExpression(g53, g53.getLink()));
			return g53;
		}

		// With a print service set (h53ServiceEndpoint), the service prints the FUN and its file,
		// kept on this server, is offered for download.
		if (null != h53ServiceEndpoint.get() && !h53ServiceEndpoint.get().trim().isEmpty()) {
			// Only this path sets a file location on the event, marking it as webup.
			g53.setData(h53ServiceClient.getTelbetixG53ReportDataFile(funToLaunch).getAbsolutePath());
			final FileDownloaderEvent fde = new FileDownloaderEvent();
			fde.setFileName(g53.getData());
			fde.setFileLocation(FileDownloaderEvent.FileLocation.webup);
			fileEvent.fire(fde);
			// Returning here skips debug info and sendMessages, which only the gateway path runs.
			return g53;
		}

		try {
			final TelbetixG53 telbetixG53 = getTelbetixServiceGateway().get(TelbetixG53.class, funToLaunch);
			// Null data leaves link unchanged and sets data to an empty string. Otherwise the raw
			// value goes to link and its resolved form to data.
			if (telbetixG53.getData() != null)	{
				final String g53Data = telbetixG53.getData();
				g53.setLink(g53Data);
				g53.setData(resolveExpression(g53,g53Data));
			} else {
				g53.setData("");
			}
			g53.setDebugInfo(telbetixG53.getDebugInfo());

			// The event fires even when data is the empty string.
			final FileDownloaderEvent fde = new FileDownloaderEvent();
			fde.setFileName(g53.getData());
			fileEvent.fire(fde);
		} finally {
			// Messages are sent even if the gateway call throws, in which case no event is fired.
			sendMessages(g53);
		}

		return g53;
	}


	@Override
	protected G53 reload(final G53 component, final String funToLaunch) {
		return loadG53Content(component, funToLaunch);
	}

}
