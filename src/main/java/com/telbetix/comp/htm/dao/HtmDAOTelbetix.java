package com.telbetix.comp.htm.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.ProviderProtocolHandler;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.htm.Htm;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.htm.TelbetixHtm;

import java.util.ArrayList;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class HtmDAOTelbetix extends AbstractComponentDAO<Htm> implements HtmDAO {

	private static final long serialVersionUID = 1L;

	@Inject
    @CurrentSession
    private Instance<LoocupSession> loocupSessionInstance;
	
	/**
	 * Create a new component from FUN command
	 * 
	 * @param f
	 *            the fun to assign to the new component
	 * @return the just created htm
	 */
	@Override
	public Htm buildComponent(String f) {
		// The component is created directly, not through the component builder as in the other
		// DAOs.
		Htm h = new Htm();
		h.setFun(f);
		return h;
	}

	/**
	 * Interpret the fun command calling the backend.
	 * <br>G53 is called only with the TELBETIX provider
	 * <br>Otherwise a warning message is added to the component
	 * 
	 * @param htm
	 *            {@link Htm} to return
	 * @param funToLaunch
	 *            fun command to interpret
	 * @return htm component filled up 
	 */
	private Htm loadHtmContent(Htm htm, String funToLaunch) {

		// if the component has a valid fun it fills-up the component calling the backend
		if (null!=funToLaunch && !funToLaunch.trim().isEmpty()) {
			// The fun is parsed before the provider check because the program name decides whether
			// G53 rules apply.
			FUN f = new FUNParser().parse(funToLaunch);
			
			// G53 works only with TELBETIX protocol, otherwise shows a warning 
			if (f.getProgramma().equalsIgnoreCase("G53") && !ProviderProtocolHandler.isTelbetixProvider(loocupSessionInstance.get().getProtocol())) {
				
				TelbeTixMessage sm = new TelbeTixMessage();
				// Messages from this branch replace any existing list, so earlier messages are
				// lost.
				sm.setLivello(66);
				sm.setGravity(TelbeTixMessage.Gravity.WARNING);
				sm.setMode(TelbeTixMessage.Mode.PM);
				sm.setMessage("Component not supported");
				sm.setFullMessage("G53 Component is not supported without TelbetixProvider!");
				
				htm.setMessages(new ArrayList<TelbeTixMessage>());
				htm.getMessages().add(sm);
			} else {
				TelbetixHtm telbetixHtm = getTelbetixServiceGateway().get(TelbetixHtm.class, f);
				// If the extension is Link the loaded component should have the attribute "hasLink" to true
				if (telbetixHtm.isLink()) {
					htm.setHasLink(true);
					htm.setData(htm.evaluateExpression(telbetixHtm.getData()));
				} else if (telbetixHtm.isDocument()) {
					htm.setData(telbetixHtm.getData());
					htm.setHasDocument(true);
				} else {
					// Content that is neither a link nor a document leaves the data empty.
					htm.setData("");
				}
				htm.setDebugInfo(telbetixHtm.getDebugInfo());
				htm.setMessages(telbetixHtm.getMessages());
				htm.setUIPopup(telbetixHtm.getUIPopup());
			}
			
			// if there is a valid message this feed the toast notification
			sendMessages(htm);
			// Messages are sent in both branches before returning, including the G53 warning.
			return htm;
		}

		// With no fun, a modified component re-evaluates its old data instead of the current data.
		if (htm.isModified())  {
			htm.setData(htm.evaluateExpression(htm.getOldData()));
		} else {
			htm.setData(htm.evaluateExpression(htm.getData()));
		}
		return htm;
	}

	/**
	 * Reload of htm component
	 * 
	 * @param component
	 *            {@link Htm}
	 * @param funToLaunch
	 *            Fun string
	 * @param webup
	 *            {@link Webup}
	 * @return Reloaded {@link Htm}
	 */
	@Override
	public Htm reload(Htm component, String funToLaunch, Webup webup) {
		return loadHtmContent(component, funToLaunch);
	}
}
