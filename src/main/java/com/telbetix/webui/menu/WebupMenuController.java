/*
 * Keeps per-session state for the web UI menus and sidebar. Feature flags and sidebar contents
 * come from the protocol's three button lists: top menu, slider and collapsed slider. Toggling the
 * sidebar and view-update events refresh the JSF components through PrimeFaces' RequestContext.
 * Desktop sessions also refresh the sidebar component, and only when the sidebar has buttons.
 */
package com.telbetix.webui.menu;

import com.telbetix.gui.ViewUpdate;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.config.TelbetixMenuItem;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.gui.Webup;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;

@Named
@SessionScoped
public class WebupMenuController implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These flags are tri-state. When one is null, its getter derives the value from the
	 * protocol's button lists, and a non-null value is returned as-is.
	 */
	private Boolean notificationAreaEnabled;
	private Boolean terminalEnabled;
	private Boolean cartEnabled;
	private Boolean worklistEnabled;
	private boolean showSidebar = true;

	@Inject
	private WebUPConfig webUPConfig;

	@Inject
	private SessionManager sessionManager;

	public WebUPConfig getWebUPConfig() {
		return webUPConfig;
	}

	public boolean isConapChooserEnabled() {
		return getSessionManager().getProtocolSettings().isConapChooserEnabled() && getWebUPConfig().getConfig().getErpB2b().isConapSelectorEnabled();
	}

	/**
	 * Returns every menu item that appears in none of the three protocol lists, in enum
	 * declaration order.
	 */
	public List<TelbetixMenuItem> getDevModeButtons() {
		return Arrays.stream(TelbetixMenuItem.values())
				.filter(item -> !getSessionManager().getProtocolSettings().getTopmenuButtonsForProtocol().contains(item))
				.filter(item -> !getSessionManager().getProtocolSettings().getSliderButtonsForProtocol().contains(item))
				.filter(item -> !getSessionManager().getProtocolSettings().getSliderCollapsedButtonsForProtocol().contains(item))
				.collect(Collectors.toList());
	}

	/**
	 * Unlike the other flag getters, this one returns the boxed Boolean rather than unboxing it.
	 */
	public Boolean getNotificationAreaEnabled() {
		if (notificationAreaEnabled == null) {
			return webupConfigMenusHas(TelbetixMenuItem.NOTIFICATION);
		}
		return notificationAreaEnabled;
	}

	public boolean isTerminalEnabled() {
		if (terminalEnabled == null) {
			return webupConfigMenusHas(TelbetixMenuItem.TERMINAL);
		}
		return terminalEnabled;
	}

	public boolean isCartEnabled() {
		if (cartEnabled == null) {
			return webupConfigMenusHas(TelbetixMenuItem.CART);
		}
		return cartEnabled;
	}

	public boolean isWorklistEnabled() {
		if (worklistEnabled == null) {
			return webupConfigMenusHas(TelbetixMenuItem.WORKLIST);
		}
		return worklistEnabled;
	}

	/**
	 * An item counts as configured if any one of the three protocol lists contains it.
	 */
	public boolean webupConfigMenusHas(TelbetixMenuItem item) {
		return  getSessionManager().getProtocolSettings().getTopmenuButtonsForProtocol().contains(item)
				|| getSessionManager().getProtocolSettings().getSliderButtonsForProtocol().contains(item)
				|| getSessionManager().getProtocolSettings().getSliderCollapsedButtonsForProtocol().contains(item);
	}

	/**
	 * The update re-renders the component whose layout depends on showSidebar.
	 */
	public void toggleSidebar() {
		showSidebar = !showSidebar;
		RequestContext.getCurrentInstance().update("webup:globalChangeObjFun");
	}

	/**
	 * The sidebar is rendered open only when it has buttons and the user has not hidden it. An
	 * empty sidebar stays closed even when showSidebar is true.
	 */
	public String getContentStyleClass() {
		if (!isEmptySidebar() && showSidebar)
		{
			return "rightsidebar-open";
		}
		return "rightsidebar-closed";
	}

	@SuppressWarnings("unused")
	public void updateChangeObjectBtns(@Observes @ViewUpdate Webup w) {
		if (!getSessionManager().isMobile()) {
			RequestContext rc = RequestContext.getCurrentInstance();
			rc.update("webup:globalChangeObjFun");
			if (!isEmptySidebar())
			{
				rc.update("webup:sidebarChangeObjFun");
			}
		}
	}

	public boolean isEmptySidebar() {
		return getSessionManager().getProtocolSettings().getSliderButtonsForProtocol().isEmpty()
				&& getSessionManager().getProtocolSettings().getSliderCollapsedButtonsForProtocol().isEmpty();
	}

	/**
	 * Dev mode keeps the sidebar available even when the protocol configures no sidebar buttons.
	 */
	public boolean hasSidebar() {
		return !isEmptySidebar() || sessionManager.isDevModeEnabled();
	}

	public boolean isShowSidebar() {
		return showSidebar;
	}

	public void setShowSidebar(boolean showSidebar) {
		this.showSidebar = showSidebar;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}
}
