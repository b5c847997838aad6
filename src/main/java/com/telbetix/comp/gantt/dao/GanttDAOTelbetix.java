/*
 * Builds Gantt components for a FUN and reloads them through the table loader of TelbetixTableDAO,
 * so the activities arrive as table data.
 */
package com.telbetix.comp.gantt.dao;

import com.telbetix.comp.api.TelbetixTableDAO;

import it.zenviro.comp.gantt.Gantt;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

/**
 * Loads the activities of a Gantt chart from its FUN.
 */
public class GanttDAOTelbetix extends TelbetixTableDAO<Gantt> implements GanttDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Gantt buildComponent(String fun) {
		Gantt gantt = new Gantt();
		// Every build draws a new key from TelbetixID, whatever the FUN.
		gantt.setKey(TelbetixID.nextUUID());
		gantt.setFun(fun);
		return gantt;
	}

	@Override
	protected Gantt reload(Gantt gantt, String funToLaunch, Webup webup) {
		// The FUN passed in, not the chart's own FUN, is what gets loaded; the chart returned is
		// what loadDataComponent gives back.
		return loadDataComponent(gantt, funToLaunch);
	}
}
