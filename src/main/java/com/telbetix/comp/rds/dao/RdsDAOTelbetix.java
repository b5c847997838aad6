package com.telbetix.comp.rds.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.rds.Rds;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

/**
 * Loads the setup of a reader from its FUN.
 */
public class RdsDAOTelbetix extends AbstractComponentDAO<Rds> implements RdsDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public Rds buildComponent(String fun) {
		Rds rds = new Rds();
		rds.setKey(TelbetixID.nextUUID());
		rds.setFun(fun);
		return rds;
	}

	@Override
	protected Rds reload(Rds rds, String funToLaunch, Webup webup) {
		return loadFunAnswer(rds, funToLaunch);
	}

	/**
	 * Sends what the user entered, held in the variables of the reader, through the FUN of the
	 * reader (its FUN resolved against them, each variable added to its INPUT as NAME(value)), and
	 * shows the reader again.
	 */
	@Override
	public void onEnter(Rds rds) {
		FUN fun = new FUNParser().parse(resolveExpression(rds, rds.getFun()));
		// trim drops the leading space an empty INPUT would leave: INPUT "" with variable A = 5
		// gives "A(5)", then B = 7 gives "A(5) B(7)".
		rds.getVariables().forEach((name, value) -> fun.setInput((fun.getInput() + " " + name + "(" + value + ")").trim()));
		// Reload runs before the view update event, so listeners see the answer of the new FUN.
		reload(rds, fun.toString(), rds.getWebup());
		getViewUpdateEvent().fire(rds);
	}
}
