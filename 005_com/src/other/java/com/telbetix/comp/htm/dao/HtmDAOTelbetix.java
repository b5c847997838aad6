/*
 * Builds Htm components with a fresh key and reloads their content. Without a fun, the stored text
 * is resolved again as an expression. With one, content fetched over a connection is sorted into
 * link, document or neither.
 */
package com.telbetix.comp.htm.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.htm.Htm;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.htm.FUNToHtmContent;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.util.TelbetixID;

public class HtmDAOTelbetix extends AbstractComponentDAO<Htm> implements HtmDAO {

	private static final long serialVersionUID = 1L;

	public HtmDAOTelbetix() {
		super();
	}

	@Override
	public Htm buildComponent(final String fun) {
		final Htm htm = new Htm();
		htm.setKey(TelbetixID.nextUUID());
		htm.setFun(fun);
		return htm;
	}

	/**
	 * The title is resolved on both paths. For a blank fun (null, empty or only spaces), a
	 * modified component resolves its old data and any other its current data, and no messages are
	 * sent.
	 */
	private Htm loadHtmContent(final Htm htm, final String funToLaunch) {
		htm.setTitle(resolveExpression(htm, htm.getOTitle()));

		if (null == funToLaunch || funToLaunch.trim().isEmpty())	{
			if (htm.isModified()) {
				htm.setData(resolveExpression(htm, htm.getOldData()));
			} else {
				htm.setData(resolveExpression(htm, htm.getData()));
			}
			return htm;
		}



		final FUNToHtmContent funToHtmContent = new FUNToHtmContent();
		Connection conn = null;
		try {
			conn = getConnection(funToLaunch);
			funToHtmContent.setConnection(conn);
			final TelbetixHtm telbetixHtm = funToHtmContent.transform(funToLaunch);
			// Only link content is resolved as an expression. Document content is stored verbatim,
			// and anything else sets data to an empty string.
			if (telbetixHtm.isLink())	{
				htm.setHasLink(true);
				htm.setData(resolveExpression(htm, telbetixHtm.getData()));
			} else if (telbetixHtm.isDocument()) {
				htm.setData(telbetixHtm.getData());
				htm.setHasDocument(true);
			} else {
				htm.setData("");
			}
			htm.setDebugInfo(telbetixHtm.getDebugInfo());
		} finally {
			if (null != conn) {
				conn.close();
			}
			// Messages are sent in finally, after the connection is closed, so they go out even
			// when getConnection or transform throws.
			sendMessages(htm);
		}


		return htm;
	}

	@Override
	public Htm reload(final Htm component, final String funToLaunch) {
		return loadHtmContent(component, funToLaunch);
	}

}
