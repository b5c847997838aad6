package com.telbetix.comp.mss.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.mss.Mss;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

/**
 * Loads the setup and the messages of a message component from its FUN.
 */
public class MssDAOTelbetix extends AbstractComponentDAO<Mss> implements MssDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Mss buildComponent(String fun) {
		Mss mss = new Mss();
		// Every build assigns a new UUID key, so two components built from the same FUN never
		// share a key.
		mss.setKey(TelbetixID.nextUUID());
		mss.setFun(fun);
		return mss;
	}

	@Override
	protected Mss reload(Mss mss, String funToLaunch, Webup webup) {
		return loadFunAnswer(mss, funToLaunch);
	}
}
