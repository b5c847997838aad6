/*
 * Builds HTML components and refreshes their content: reload hands off to loadHtmContent, which
 * fetches a TelbetixHtm from the service gateway for a non-blank fun, or otherwise re-evaluates
 * expressions in the text the component already holds. Fetched content is handled by kind: links
 * are expression-evaluated, documents are stored as they are, and anything else becomes an empty
 * string.
 */
package com.telbetix.comp.htm.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.htm.Htm;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.util.TelbetixID;

public class HtmDAOTelbetix extends AbstractComponentDAO<Htm> implements HtmDAO {
	private static final long serialVersionUID = 1L;

	@Override
	public Htm buildComponent(String f) {

		Htm h = new Htm();
		h.setKey(TelbetixID.nextUUID());
		h.setFun(f);

		return h;

	}

	private Htm loadHtmContent(Htm htm, String funToLaunch) {

		if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {

			TelbetixHtm telbetixHtm = (TelbetixHtm) getTelbetixServiceGateway().get(TelbetixHtm.class, funToLaunch);
			if (telbetixHtm.isLink()) {
				htm.setHasLink(true);
				htm.setData(htm.evaluateExpression(telbetixHtm.getData()));
			} else if (telbetixHtm.isDocument()) {
				htm.setData(telbetixHtm.getData());
				htm.setHasDocument(true);
			} else {
				htm.setData("");
			}

			// Debug info and messages are copied onto the component before sendMessages(htm) is
			// called with only the component.
			htm.setDebugInfo(telbetixHtm.getDebugInfo());

			htm.setMessages(telbetixHtm.getMessages());
			sendMessages(htm);

			return htm;

		} else {
			// With no fun, a modified component is rebuilt from its old data rather than its
			// current data, so evaluation starts again from the earlier text.
			if (htm.isModified()) {
				htm.setData(htm.evaluateExpression(htm.getOldData()));
			} else
				htm.setData(htm.evaluateExpression(htm.getData()));
			return htm;
		}
	}

	@Override
	public Htm reload(Htm component, String funToLaunch, Webup webup) {
		return loadHtmContent(component, funToLaunch);

	}

}
