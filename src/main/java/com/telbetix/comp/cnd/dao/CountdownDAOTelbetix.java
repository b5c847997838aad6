/*
 * Builds countdown components for a FUN and reloads them through the tree loader of
 * TelbetixTreeNodeDAO, so the counters arrive as tree nodes.
 */
package com.telbetix.comp.cnd.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;

import it.zenviro.comp.cdn.Countdown;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

/**
 * Loads the counters of a countdown from its FUN.
 */
public class CountdownDAOTelbetix extends TelbetixTreeNodeDAO<Countdown> implements CountdownDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Countdown buildComponent(String fun) {
		Countdown countdown = new Countdown();
		// Every build draws a new key from TelbetixID, whatever the FUN.
		countdown.setKey(TelbetixID.nextUUID());
		countdown.setFun(fun);
		return countdown;
	}

	@Override
	protected Countdown reload(Countdown countdown, String funToLaunch, Webup webup) {
		// The FUN passed in, not the countdown's own FUN, is what gets loaded; the countdown
		// returned is what loadTreeComponent gives back.
		return loadTreeComponent(countdown, funToLaunch);
	}
}
