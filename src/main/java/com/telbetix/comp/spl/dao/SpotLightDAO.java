package com.telbetix.comp.spl.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.spl.SpotLight;
import it.zenviro.util.TelbetixID;

/**
 * Data access of the spotlight component.
 */
public interface SpotLightDAO extends ComponentDAO<SpotLight> {

	/**
	 * Gives the FUN to launch for the spotlight's search.
	 *
	 * @param fun the FUN
	 * @param spl the spotlight
	 * @return the FUN to launch
	 */
	String adjustFun(FUN fun, SpotLight spl);

	/**
	 * Gives the FUN to launch for a command written in the spotlight.
	 *
	 * @param fun the command
	 * @return the FUN to launch
	 */
	String execute(String fun);

	/**
	 * Builds a new spotlight, with a new key, for its FUN (a FUN of this component opened by itself);
	 * the FUN is loaded afterwards.
	 *
	 * @param fun the FUN
	 * @return the spotlight
	 */
	@Override
	default SpotLight buildComponent(String fun) {
		SpotLight component = new SpotLight();
		// A fresh key per call keeps components built from the same FUN distinct; only the FUN
		// text is stored, and loading happens later.
		component.setKey(TelbetixID.nextUUID());
		component.setFun(fun);
		return component;
	}
}
