package com.telbetix.event;

import com.telbetix.telbetix.connector.fun.FUN;
import it.zenviro.comp.TelbetixUIComponent;

/**
 * Fired by the virtual FUN CLOSEW: asks to close the browser tab of the component.
 */
public class CloseTabEvent {

	/**
	 * The FUN that asked for the close, and the component whose tab is closed.
	 */
	private FUN fun;
	private TelbetixUIComponent compRef;

	public void setFun(FUN fun) {
		this.fun = fun;
	}

	public void setCompRef(TelbetixUIComponent compRef) {
		this.compRef = compRef;
	}
}
