/*
 * Builds e-mail components for a FUN and reloads them by passing the FUN to launch to the
 * inherited loadFunAnswer.
 */
package com.telbetix.comp.eml.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.eml.Eml;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

/**
 * Loads the setup of an e-mail component from its FUN.
 */
public class EmlDAOTelbetix extends AbstractComponentDAO<Eml> implements EmlDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Eml buildComponent(String fun) {
		Eml eml = new Eml();
		// Every build draws a new key from TelbetixID, whatever the FUN.
		eml.setKey(TelbetixID.nextUUID());
		eml.setFun(fun);
		return eml;
	}

	@Override
	protected Eml reload(Eml eml, String funToLaunch, Webup webup) {
		// The FUN passed in is what gets loaded, not the one stored on the component.
		return loadFunAnswer(eml, funToLaunch);
	}
}
