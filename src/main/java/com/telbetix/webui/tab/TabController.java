/*
 * Reacts to a PrimeFaces tab change by mapping the tab id to a component through ComponentManager.
 * It then fires a DataUpdate-qualified CDI event carrying that component, so observers can refresh
 * its data.
 */
package com.telbetix.webui.tab;

import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;

import it.zenviro.data.IdentifiableComponent;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.event.TabChangeEvent;

@Named
@RequestScoped
public class TabController {

	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> updateDataEvent;

	@Inject
	private ComponentManager componentManager;

	public void onChange(TabChangeEvent tabChangeEvent) {
		// An id such as "tab_X1" yields the key "X1"; an id shorter than four characters makes
		// substring throw.
		String tabId = tabChangeEvent.getTab().getId();
		// Strip the 4-character prefix from the tab id to get the component key
		IdentifiableComponent component = componentManager.getIdentifiableComponentByKey(tabId.substring(4));
		updateDataEvent.fire(component);
	}

}
