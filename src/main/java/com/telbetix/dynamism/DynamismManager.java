package com.telbetix.dynamism;

import it.zenviro.dyn.Dynamism;

/**
 * Runs the dynamisms of the components: assigns their variables to the targets, reloads the targets
 * and executes their FUNs.
 */
public interface DynamismManager {

	void execute(Dynamism dynamism);
}
