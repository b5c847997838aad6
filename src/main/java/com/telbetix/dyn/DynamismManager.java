/*
 * Runs a dynamism raised by a source UI component against its targets.
 */
package com.telbetix.dyn;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.dyn.Dynamism;

import java.io.Serializable;

public interface DynamismManager extends Serializable {
	
	void execute(TelbetixUIComponent source, Dynamism dynamism);

}
