/*
 * Holds CDI-injected handles for the current Webup, the component manager and three events: fun
 * completion, data update and view update, the last two told apart by their qualifiers. Getters
 * expose them so callers can fire events without injecting anything themselves.
 */
package com.telbetix.webui.execution;

import com.telbetix.annotation.Current;
import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;
import com.telbetix.gui.ViewUpdate;

import it.zenviro.comp.gui.Diesis;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class ExecutionContext {
	@Inject
	@Current
	private Instance<Webup> webupInstance;
	
	@Inject
	private ComponentManager componentManager;
	
	@Inject
	private Event<Diesis> completeFunEvent;

	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> updateDataEvent;

	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> updateViewEvent;

	/**
	 * @return the completeFunEvent
	 */
	public Event<Diesis> getCompleteFunEvent() {
		return completeFunEvent;
	}

	/**
	 * @return the componentManager
	 */
	public ComponentManager getComponentManager() {
		return componentManager;
	}

	/**
	 * @return the updateDataEvent
	 */
	public Event<IdentifiableComponent> getUpdateDataEvent() {
		return updateDataEvent;
	}

	/**
	 * @return the updateViewEvent
	 */
	public Event<IdentifiableComponent> getUpdateViewEvent() {
		return updateViewEvent;
	}

	public Webup getWebup() {
		// Resolves the Instance on each call, so it returns whatever the @Current producer yields
		// at that moment rather than a cached Webup.
		return getWebupInstance().get();
	}

	/**
	 * @return the webupInstance
	 */
	Instance<Webup> getWebupInstance() {
		return webupInstance;
	}

	/**
	 * @param webupInstance the webupInstance to set
	 */
	void setWebupInstance(Instance<Webup> webupInstance) {
		// Lets code in the same package replace the Instance that getWebup reads.
		this.webupInstance = webupInstance;
	}
}
