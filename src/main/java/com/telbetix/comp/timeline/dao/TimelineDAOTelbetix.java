/*
 * Loads timeline components from a table fetched through the service gateway and clears their
 * cache on each load and on every setup change.
 */
package com.telbetix.comp.timeline.dao;

import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.timeline.Timeline;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.List;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

public class TimelineDAOTelbetix extends TelbetixTableDAO<Timeline> implements TimelineDAO{

	/**
	 * Injected helper, exposed only through its getter in this class.
	 */
	@Inject
	private FunUtilityDAO funUtilityDAO;
	
	public FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	private static final long serialVersionUID = 1L;
	
	/**
	 * The cache is cleared before the fetch, then debug info, data, actions and setup come from
	 * the table and its messages are sent; no variable assignments run here.
	 */
	private void loadTimeline(Timeline t, String funToLanch) {
		t.setCache(null);
		
		TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, funToLanch);

		t.setDebugInfo(table.getDebugInfo());
		t.setData(new UITelbetixTable(table));

		t.setActions(table.getActions());

		applySetup(t, table.getSetup());
		List<TelbeTixMessage> sml = table.getMessages();
		sendMessages(t, sml);

	}
	@Override
	protected Timeline reload(Timeline t, String funToLanch, Webup webup) {
		loadTimeline(t, funToLanch);
		return t;
	}

	public void setupChanged(@Observes SetupChangedEvent<Timeline> event) {
		if (event.getComp() != null) {
			Timeline timeline = event.getComp();
			timeline.setCache(null);
		}
	}
}
