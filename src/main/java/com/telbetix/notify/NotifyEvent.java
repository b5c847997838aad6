/*
 * Plain holder with no checks that carries a FUN and two UI components with a notify event. Each
 * field stays null until its setter is called, so whoever reads one must cope with it being unset.
 */
package com.telbetix.notify;

import com.telbetix.telbetix.connector.fun.FUN;
import it.zenviro.comp.TelbetixUIComponent;

/**
 * A FUN whose notify must run when the component that launched it is done.
 */
public class NotifyEvent {

	private FUN fun;
	private TelbetixUIComponent startingComponent;
	private TelbetixUIComponent webupComponent;

	public FUN getFun() {
		return fun;
	}

	public void setFun(FUN fun) {
		this.fun = fun;
	}

	public TelbetixUIComponent getStartingComponent() {
		return startingComponent;
	}

	public void setStartingComponent(TelbetixUIComponent startingComponent) {
		this.startingComponent = startingComponent;
	}

	public TelbetixUIComponent getWebupComponent() {
		return webupComponent;
	}

	public void setWebupComponent(TelbetixUIComponent webupComponent) {
		this.webupComponent = webupComponent;
	}
}
