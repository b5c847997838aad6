/*
 * Loads a chart's table for its resolved FUN, forwards the chart's messages as events and merges
 * setups. A chart data update event triggers reload and then the view update, so the view is
 * refreshed after the raw data is replaced.
 */
package com.telbetix.comp.graph.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.data.DataUpdate;
import com.telbetix.webup.event.MessageEvent;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.graph.Graph;
import it.zenviro.data.Component;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;

import java.util.List;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

@Dependent
@Default
@Component(ComponentType.CHA)
public class GraphDAOTelbetix extends AbstractComponentDAO<Graph> implements GraphDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private Event<MessageEvent> messageEvent;

	
	/**
	 * The table of the FUN, from the service that answers it (an internal one or the provider).
	 */
	private TelbetixTable loadTelbetixTable(String fun) {
		return getTelbetixServiceGateway().get(TelbetixTable.class, fun);
	}

	@Override
	public void reload(Graph graph) {
		
		String fun = resolveExpression(graph, graph.getFun());
		graph.setTitle(resolveExpression(graph, graph.getOTitle()));
		graph.setRawData(loadTelbetixTable(fun));
		// User data is reset on every reload, whatever the new table holds.
		graph.setUserData(null);
		
		List<TelbeTixMessage> sml = graph.getMessages();
		if (sml != null && sml.size() > 0) {
			for (TelbeTixMessage s : sml) {
				MessageEvent me = new MessageEvent();
				// Only the message text is copied into a new message before it is fired.
				TelbeTixMessage telbeTixMessage = new TelbeTixMessage();
				telbeTixMessage.setMessage(s.getMessage());
				me.setTelbetixMessage(telbeTixMessage);
				getMessageEvent().fire(me);
			}
		} else
			return;

	}

	@Override
	public void update(
			@Observes @DataUpdate @Component(ComponentType.CHA) Graph g) {
		reload(g);		
		getViewUpdateEvent().fire(g);
	}

	public Event<MessageEvent> getMessageEvent() {
		return messageEvent;
	}

	public void setMessageEvent(Event<MessageEvent> messageEvent) {
		this.messageEvent = messageEvent;
	}

	@Override
	public void applySetup(Graph comp, Setup setup) {
		// A null or empty setup, or one without chart attributes, leaves the component's setup
		// unchanged.
		if (setup != null && !setup.isEmpty()
				&& setup.getAttributes(ComponentType.CHA.getSetupKey()) != null) {
			// Without existing chart attributes, the incoming setup replaces the component's whole
			// setup.
			if (comp.getSetup() != null
					&& comp.getSetup()
							.getAttributes(ComponentType.CHA.getSetupKey()) != null) {
				// Incoming chart attributes overwrite matching keys, e.g. existing {a=1,c=5} with
				// incoming {a=2,b=3} becomes {a=2,b=3,c=5}; other sections of the incoming setup
				// are not copied.
				comp.getSetup()
						.getAttributes(ComponentType.CHA.getSetupKey())
						.putAll(setup.getAttributes(ComponentType.CHA
								.getSetupKey()));
			} else
				comp.setSetup(setup);
		}
	}

	@Override
	public Graph buildComponent(String f) {
		Graph g = new Graph();
		// Each built chart gets a new unique key.
		g.setKey(TelbetixID.nextUUID());
		g.setFun(f);
		return g;
	}


}
