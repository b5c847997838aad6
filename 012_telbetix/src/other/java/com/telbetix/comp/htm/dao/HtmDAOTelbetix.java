/*
 * Loads the content of an HTM component from its FUN and pushes it to the view. When an HTM data
 * update event arrives, update reloads the component and only then fires the view update, so the
 * view sees the new content. Reload runs the FUN through a connection and a transformer, then
 * stores a link, a document or empty data.
 */
package com.telbetix.comp.htm.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.webui.DataUpdate;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.htm.Htm;
import it.zenviro.data.Component;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.htm.FUNToHtmContent;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.util.TelbetixID;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;

import org.apache.poi.ss.formula.eval.NotImplementedException;

@Dependent
@Default
@Component(ComponentType.HTM)
public class HtmDAOTelbetix extends AbstractComponentDAO<Htm> implements HtmDAO {

	private static final long serialVersionUID = 1L;


	/**
	 * Both FUN and title are resolved against the component first; a blank FUN skips the
	 * connection entirely.
	 */
	private void loadHtmContent(Htm htm) {
		String fun = resolveExpression(htm, htm.getFun());
		htm.setTitle(resolveExpression(htm, htm.getOTitle()));
		if (fun != null && !fun.trim().isEmpty()) {
			FUNToHtmContent funToHtmContent = new FUNToHtmContent();
			Connection conn=null;
			try {
				conn=getConnection(fun);
				funToHtmContent.setConnection(conn);
				TelbetixHtm telbetixHtm = funToHtmContent.transform(fun);
				if (telbetixHtm.isLink()) {
					// For a link, the raw link is kept while the data holds its resolved form.
					htm.setLink(telbetixHtm.getData());
					htm.setData(resolveExpression(htm, telbetixHtm.getData()));
				}
				else if (telbetixHtm.isDocument()) {
					htm.setData(telbetixHtm.getData());
				}
				else {
					htm.setData("");
				}
				htm.setDebugInfo(telbetixHtm.getDebugInfo());
			} finally {
				// This runs even when the transform throws, so the connection is closed and
				// messages are still sent.
				if(conn!=null)conn.close();
				sendMessages(htm);
			}
		} else {
			// no FUN: fall back to the configured link
			htm.setData(resolveExpression(htm, htm.getLink()));			
		}
	}

	@Override
	public void reload(Htm component) {
		loadHtmContent(component);
	}

	@Override
	public void update(@Observes @DataUpdate @Component(ComponentType.HTM) Htm htm) {
		reload(htm);		
		getViewUpdateEvent().fire(htm);
	}

	@Override
	public void applySetup(Htm comp, Setup s) {
		throw new NotImplementedException("Not implemented yet");
	}

	@Override
	public Htm buildComponent(String f) {
		Htm h = new Htm();
		h.setKey(TelbetixID.nextUUID());
		h.setFun(f);
		return h;
	}

}
