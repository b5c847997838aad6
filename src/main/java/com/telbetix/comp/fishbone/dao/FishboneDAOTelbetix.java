/*
 * Builds fishbone components for a FUN and reloads them through the tree loader of
 * TelbetixTreeNodeDAO, so the causes arrive as tree nodes.
 */
package com.telbetix.comp.fishbone.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;

import it.zenviro.comp.fishbone.Fishbone;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

/**
 * Loads the causes of a fishbone diagram from its FUN.
 */
public class FishboneDAOTelbetix extends TelbetixTreeNodeDAO<Fishbone> implements FishboneDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Fishbone buildComponent(String fun) {
		Fishbone fishbone = new Fishbone();
		// Every build draws a new key from TelbetixID, whatever the FUN.
		fishbone.setKey(TelbetixID.nextUUID());
		fishbone.setFun(fun);
		return fishbone;
	}

	@Override
	protected Fishbone reload(Fishbone fishbone, String funToLaunch, Webup webup) {
		// The FUN passed in, not the diagram's own FUN, is loaded; the fishbone returned is what
		// loadTreeComponent gives back.
		return loadTreeComponent(fishbone, funToLaunch);
	}
}
