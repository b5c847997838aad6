package com.telbetix.webui.tab;

import com.telbetix.data.ComponentManager;

import it.zenviro.data.IdentifiableComponent;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.event.TabChangeEvent;

@Named
@RequestScoped
public class TabController {

	@Inject
	private Event<IdentifiableComponent> updateDataEvent;

	@Inject
	private ComponentManager componentManager;

	public void onChange(TabChangeEvent tabChangeEvent) {
		String tabId = tabChangeEvent.getTab().getId();
		// Strip the 4-character prefix from the tab id to get the component key
		IdentifiableComponent component = componentManager.getIdentifiableComponentByKey(tabId.substring(4));
		updateDataEvent.fire(component);
		// Restore the current view so it reflects the updated data
		FacesContext.getCurrentInstance().getApplication().getViewHandler().restoreView(FacesContext.getCurrentInstance(),
				FacesContext.getCurrentInstance().getViewRoot().getViewId());
	}

}
