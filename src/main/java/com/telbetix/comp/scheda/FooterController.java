/*
 * Decides whether a mobile session shows a footer for the main Scheda. When the main scheda's
 * layout has a single section that draws tabs, it shows that section's components as footer tabs.
 * Most methods read the first child of the main scheda's layout, so they assume isFooterEnabled or
 * isTabbedFooter has returned true first. A tab change records the chosen component as active,
 * fires a data update when the component is unloaded or refreshes on click, and queues the footer
 * content for partial re-rendering.
 */
package com.telbetix.comp.scheda;

import com.telbetix.annotation.Current;
import com.telbetix.data.ComponentManager;
import com.telbetix.user.SessionManager;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.transformer.layout.NodeLayout;

import java.io.Serializable;
import java.util.Collection;

import javax.enterprise.inject.Model;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.primefaces.event.TabChangeEvent;

@Model
public class FooterController implements Serializable {

	@Inject
	@Current
	private Webup webup;
		
	@Inject
	private SessionManager sessionManager;
	
	public Webup getWebup() {
		return webup;
	}

	public void setWebup(Webup webup) {
		this.webup = webup;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public Scheda getMainScheda() {
		return getWebup().getMainScheda();
	}
	
	public boolean isFooterEnabled() {
		if(getSessionManager().isMobile()) {
			Scheda mainScheda = getMainScheda();			
			return mainScheda != null && mainScheda.isFooterEnabled();
		}		
		return false;
	}
	
	/**
	 * The short-circuit order matters: the child count is checked before get(0), so a layout with
	 * zero or several children returns false instead of failing.
	 */
	public boolean isTabbedFooter() {
		if(isFooterEnabled()) {
			Scheda mainScheda = getMainScheda();			
			return ! mainScheda.isReloadChildren()
					&& mainScheda.getLayout().getChildren().size() == 1
					&& mainScheda.getLayout().getChildren().get(0).getContent().isTabSectionType()
					&& mainScheda.getLayout().getChildren().get(0).getContent().drawTab();
		}		
		return false;
	}
	
	public NodeLayout<Section> getSectionLayout() {
		return getMainScheda().getLayout().getChildren().get(0);
	}
	
	public boolean isMainSection(NodeLayout<Section> nl) {
		return getSectionLayout().getContent().getKey().equals(nl.getContent().getKey());
	}
	
	public boolean isActiveComponent(TelbetixUIComponent comp, Section section) {
		return comp.getKey().equals(section.getActiveComponent().getKey());
	}
		
	/**
	 * Tab ids carry a "tab_" prefix, which is stripped to get the component key, so a tab id
	 * "tab_ABC" looks up key "ABC". An unknown key leaves the state untouched.
	 */
	public void onTabChanged(TabChangeEvent event) {
		if(event.getTab() != null) {
			TelbetixUIComponent ic = getWebup().getComponentManagerInstance().get()
					.getIdentifiableComponentByKey(event.getTab().getId().substring("tab_".length()));
			if(null != ic) { 
				getMainScheda().getLayout().getChildren().get(0).getContent().setActiveCompKey(ic.getKey());
				
				if(ic.isLoaded() == false || ic.isRefreshOnClick()) {
					getWebup().getDataUpdateEvent().fire(ic);
				 }
				Collection<String> ids = FacesContext.getCurrentInstance().getPartialViewContext()
						.getRenderIds();
				ids.add("main:webup:tabbedFooterContent");
			}
		}
	}
	
	public String getFooterStyleClass(TelbetixUIComponent comp) {
		String style = getFooterStyleClass();
		
		if(isActiveComponent(comp,getSectionLayout().getContent())) {
			style += " ui-tabs-active";
		}
		return style;
	}
	
	public String getFooterStyleClass() {
		String style = "is-tabh-footer";
		Section sec = getSectionLayout().getContent();
		// Adds no-icon when at least one component has a null or empty icon, found by comparing
		// the total count with the count that has icons: four components with three icons gives 4
		// > 3.
		if(sec.getHasComponents() && sec.getComponents().size() > sec.getComponents().stream().filter(c -> c.getIco() != null && !c.getIco().isEmpty()).count()) {
			style += " no-icon";
		}
		return style;
	}

}
