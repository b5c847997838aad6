/*
 * Bundles the CDI-injected collaborators the FUN pre-execution steps need, so each step receives
 * one context argument instead of its own injections. Steps set dialog or notify-on-close state on
 * the Webup, look components up through the ComponentManager, and fire events through the three
 * Event fields.
 */
package com.telbetix.webui.execution;

import com.telbetix.comp.webup.WebupQualified;
import com.telbetix.data.ComponentManager;
import com.telbetix.webui.DataUpdate;
import com.telbetix.webui.ViewUpdate;

import it.zenviro.comp.webup.Diesis;
import it.zenviro.comp.webup.Webup;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.variables.VariableManager;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class ExecutionContext {

	@Inject
	@WebupQualified
	private Webup webup;

	@Inject
	private VariableManager variableManager;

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

	public Webup getWebup() {
		return webup;
	}
	
	public Event<IdentifiableComponent> getUpdateDataEvent() {
		return updateDataEvent;
	}

	public VariableManager getVariableManager() {
		return variableManager;
	}

	public ComponentManager getComponentManager() {
		return componentManager;
	}

	public Event<Diesis> getCompleteFunEvent() {
		return completeFunEvent;
	}

	public Event<IdentifiableComponent> getUpdateViewEvent() {
		return updateViewEvent;
	}


}
