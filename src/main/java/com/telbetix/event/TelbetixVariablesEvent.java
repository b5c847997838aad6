package com.telbetix.event;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.setup.TelbetixVariables;

/**
 * Fired when a dynamism has assigned variables from a source component to a target.
 */
public class TelbetixVariablesEvent {

	/**
	 * source supplied the variables and dest received them. telbetixVariables holds what was
	 * assigned.
	 */
	private TelbetixUIComponent source;
	private TelbetixUIComponent dest;
	private TelbetixVariables telbetixVariables;

	public void setSource(TelbetixUIComponent source) {
		this.source = source;
	}

	public void setDest(TelbetixUIComponent dest) {
		this.dest = dest;
	}

	public void setTelbetixVariables(TelbetixVariables telbetixVariables) {
		this.telbetixVariables = telbetixVariables;
	}
}
