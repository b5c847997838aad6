package com.telbetix.event;

import com.telbetix.telbetix.connector.fun.FUN;
import it.zenviro.comp.TelbetixUIComponent;

/**
 * Fired by the virtual FUN UPDATE: asks the component to submit itself again.
 */
public class CallUpdateEvent {

	/**
	 * The FUN that triggered the update. compRef is the component to submit again.
	 */
	private FUN fun;
	private TelbetixUIComponent compRef;

	public FUN getFun() {
		return fun;
	}

	public void setFun(FUN fun) {
		this.fun = fun;
	}

	public TelbetixUIComponent getCompRef() {
		return compRef;
	}

	public void setCompRef(TelbetixUIComponent compRef) {
		this.compRef = compRef;
	}
}
