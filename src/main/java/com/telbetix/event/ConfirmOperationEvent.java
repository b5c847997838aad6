package com.telbetix.event;

import com.telbetix.telbetix.connector.fun.FUN;
import it.zenviro.comp.TelbetixUIComponent;

/**
 * Asks an input panel to submit itself again with the FUN of a confirmed operation.
 */
public class ConfirmOperationEvent {

	private TelbetixUIComponent compRef;
	private FUN fun;

	/**
	 * Both values are fixed at construction. The event has no setters.
	 */
	public ConfirmOperationEvent(TelbetixUIComponent compRef, FUN fun) {
		this.compRef = compRef;
		this.fun = fun;
	}

	public TelbetixUIComponent getCompRef() {
		return compRef;
	}

	public FUN getFun() {
		return fun;
	}
}
