/*
 * Builds filter components for a FUN and reloads them by passing the FUN to launch to the
 * inherited loadFunAnswer.
 */
package com.telbetix.comp.flt.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.flt.Flt;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

/**
 * Loads the setup of a filter from its FUN.
 */
public class FltDAOTelbetix extends AbstractComponentDAO<Flt> implements FltDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Flt buildComponent(String fun) {
		Flt flt = new Flt();
		// Every build draws a new key from TelbetixID, whatever the FUN.
		flt.setKey(TelbetixID.nextUUID());
		flt.setFun(fun);
		return flt;
	}

	@Override
	protected Flt reload(Flt flt, String funToLaunch, Webup webup) {
		// The FUN passed in is loaded, not the one stored on the filter.
		return loadFunAnswer(flt, funToLaunch);
	}
}
