/*
 * Builds FBK components and, on reload, loads `FBKData` through the service gateway and forwards
 * its messages. It then fires CDI events chosen by the component's actions. With actions present,
 * the propagate-notify event fires first and then the actions-execute event, both carrying the
 * component. Without actions, the not-visual notify event fires with the Webup's active component,
 * provided the fun has a non-empty notify part.
 */
package com.telbetix.comp.fbk.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.notify.NotifyNotVisual;
import com.telbetix.notify.PropagateNotify;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.webui.ActionsExecute;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.fbk.FBK;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.util.TelbetixID;

import java.util.List;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class FBKDAOTelbetix extends AbstractComponentDAO<FBK> implements FBKDAO {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(FBKDAOTelbetix.class.getName());

	@Inject
	@NotifyNotVisual
	private Event<TelbetixUIComponent> notifyEvent;

	@Inject
	@PropagateNotify
	private Event<TelbetixUIComponent> propagateNotifyEvent;

	@Inject
	@ActionsExecute
	private Event<TelbetixUIComponent> actionsExecute;

	@Override
	public void applySetup(final FBK comp, final Setup setup) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public FBK buildComponent(final String fun) {
		FBK fbk = new FBK();
		fbk.setKey(TelbetixID.nextUUID());
		fbk.setFun(fun);
		return fbk;
	}

	/**
	 * Messages are sent here, before `reload` stores the returned data on the component.
	 */
	private FBKData loadFBKData(final FBK fbk, final String fun) {
		FBKData fbkData = loadFBKData(fun);
		List<TelbeTixMessage> messages = fbkData.getMessages();
		sendMessages(fbk, messages);
		return fbkData;
	}

	private FBKData loadFBKData(final String fun) {
		return getTelbetixServiceGateway().get(FBKData.class, fun);
	}

	@Override
	protected FBK reload(FBK fbk, String funToLauch, Webup webup) {
		// The action checks below read the component only after this data has been set.
		fbk.setData(this.loadFBKData(fbk, funToLauch));
		if (null != fbk.getActions() && !fbk.getActions().isEmpty()) {
			this.propagateNotifyEvent.fire(fbk);
		} else if (!new FUNParser().parse(funToLauch).getNotify().isEmpty()) {
			this.notifyEvent.fire(webup.getActiveComponent());
		}
		// The same non-empty check is repeated, so with actions the propagate event always fires
		// before the actions-execute event.
		if (null != fbk.getActions() && !fbk.getActions().isEmpty()) {
			this.actionsExecute.fire(fbk);
		}
		return fbk;
	}

}
