package com.telbetix.dynamism;

import it.zenviro.dyn.Dynamism;

import java.io.Serializable;

/**
 * Runs the dynamisms of the components: assigns their variables to the targets, reloads the targets
 * and executes their FUNs. Serializable: session beans hold it.
 */
public interface DynamismManager extends Serializable {

	/**
	 * Runs one dynamism. No source component is passed in.
	 */
	void execute(Dynamism dynamism);
}
