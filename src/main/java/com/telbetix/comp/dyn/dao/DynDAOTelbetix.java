package com.telbetix.comp.dyn.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.data.api.TelbetixFacade;

import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

import javax.inject.Inject;

/**
 * Loads a dynamic component: its FUN builds and loads the component it stands for, which becomes
 * its delegate.
 */
public class DynDAOTelbetix extends AbstractComponentDAO<Dyn> implements DynDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private TelbetixFacade telbetixFacade;

	/**
	 * Only creates the component with a fresh key and its FUN. Nothing is loaded until reload
	 * runs.
	 */
	@Override
	public Dyn buildComponent(String fun) {
		Dyn dyn = new Dyn();
		dyn.setKey(TelbetixID.nextUUID());
		dyn.setFun(fun);
		return dyn;
	}

	@Override
	protected Dyn reload(Dyn dyn, String funToLaunch, Webup webup) {
		// A null, empty or blank FUN skips the facade call, so the component comes back as it was
		// given.
		if (funToLaunch != null && !funToLaunch.trim().isEmpty()) {
			telbetixFacade.load(dyn, funToLaunch);
		}
		return dyn;
	}
}
