/*
 * Creates line components with a new key and, on reload, fills them with the answer of the FUN to
 * launch through the inherited loader.
 */
package com.telbetix.comp.line.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.line.Line;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

/**
 * Loads the setup of a line from its FUN.
 */
public class LineDAOTelbetix extends AbstractComponentDAO<Line> implements LineDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Line buildComponent(String fun) {
		Line line = new Line();
		line.setKey(TelbetixID.nextUUID());
		line.setFun(fun);
		return line;
	}

	@Override
	protected Line reload(Line line, String funToLaunch, Webup webup) {
		return loadFunAnswer(line, funToLaunch);
	}
}
