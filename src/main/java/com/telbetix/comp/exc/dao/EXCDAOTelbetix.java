/*
 * Builds EXC components with a fresh key and reloads their content through the service gateway. It
 * then fires a FileDownloaderEvent named after the resulting data. Without a fun, the stored link
 * is resolved into data, and no event or messages go out.
 */
package com.telbetix.comp.exc.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;

import it.zenviro.comp.exc.EXC;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.exc.TelbetixEXC;
import it.zenviro.util.TelbetixID;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class EXCDAOTelbetix extends AbstractComponentDAO<EXC> implements EXCDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	/**
	 * Observers receive the file name produced by each reload that has a non-blank fun.
	 */
	@Inject
	private Event<FileDownloaderEvent> fileEvent;

	public EXCDAOTelbetix() {
		super();
	}

	@Override
	public void applySetup(EXC comp, Setup setup) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public EXC buildComponent(final String fun) {
		final EXC exc = new EXC();
		exc.setKey(TelbetixID.nextUUID());
		exc.setFun(fun);
		return exc;
	}

	private EXC loadEXCContent(final EXC exc, final String funToLaunch) {
		exc.setTitle(resolveExpression(exc, exc.getOTitle()));

		if (null == funToLaunch || funToLaunch.trim().isEmpty())	{
			exc.setData(resolveExpression(exc, exc.getLink()));
			return exc;
		}

		try {
			final TelbetixEXC telbetixEXC = getTelbetixServiceGateway().get(TelbetixEXC.class, funToLaunch);
			// A link result is kept raw in link and resolved into data, so a later reload without
			// a fun can resolve it again. A document is stored as is. Any other result sets data
			// to an empty string.
			if (telbetixEXC.isLink())	{
				final String excData = telbetixEXC.getData();
				exc.setLink(excData);
				exc.setData(resolveExpression(exc,excData));
			} else if (telbetixEXC.isDocument()) {
				final String excData = telbetixEXC.getData();
				exc.setData(excData);
			} else {
				exc.setData("");
			}
			exc.setDebugInfo(telbetixEXC.getDebugInfo());

			// The event fires for every result that reaches this point, so a result that is
			// neither link nor document sends an empty file name.
			final FileDownloaderEvent fde = new FileDownloaderEvent();
			fde.setFileName(exc.getData());
			fileEvent.fire(fde);
		} finally {
			// Messages are sent even if the gateway call throws, but in that case no event is
			// fired.
			sendMessages(exc);
		}

		return exc;
	}


	@Override
	protected EXC reload(final EXC component, final String funToLaunch) {
		return loadEXCContent(component, funToLaunch);
	}

}
