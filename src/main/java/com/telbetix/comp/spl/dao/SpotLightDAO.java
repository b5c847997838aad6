package com.telbetix.comp.spl.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.spl.SpotLight;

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
}
