/*
 * Enumerates the menu entries, each pairing a display label with the xhtml view that renders it.
 */
package com.telbetix.webup.config;

import java.util.Arrays;
import java.util.Optional;

/**
 * Declaration order is the order values() returns and the order getFromString scans. Constant
 * names are unique, so at most one item can match.
 */
public enum TelbetixMenuItem {
	
	CHRONOLOGY("Chronology", "chronology.xhtml"), 
	DASHBOARD_MODE_SWITCH("Dashboard mode switch", "dashboardModeSwitch.xhtml"), 
	DEBUG("Debug switch", "debugSwitch.xhtml"),
	DOWNLOADS("Downloads", "downloads.xhtml"), 
	EDITOR("Editor", "editor.xhtml"), 
	FAVORITES("Favorites", "favorites.xhtml"),
	FULLSCREEN("Fullscreen", "fullscreen.xhtml"), 
	GLOBAL_NEW("Global new", "globalNew.xhtml"), 
	GLOBAL_PRINT("Global print", "print.xhtml"), 
	GLOBAL_PROJECT("Global project", "project.xhtml"),
	HELP("Toggle help mode", "help.xhtml"),
	LOGOUT("Logout", "logout.xhtml"),
	NEWTAB("Open in new tab", "openInNewTab.xhtml"), 
	NOTIFICATION("Notification", "notif.xhtml"),
	OPENAI("A.I. Assistant", "openai.xhtml"),
	SEARCH("Search", "search.xhtml"),
	SEND_REPORT("Send report", "sendReport.xhtml"), 
	TERMINAL("Terminal", "terminal.xhtml"),
	TERMINALNEWTAB("Terminal in new tab", "terminalInNewTab.xhtml"),
	WIKIDOC("Wikidoc", "wiki.xhtml"), 
	WORKLIST("Worklist", "worklist.xhtml"),
	CART("Cart", "cart.xhtml"),
	EDITORMAIN("Editor main", "editorMain.xhtml"),
	FUNCACHE("Cache fun", "cacheFun.xhtml"),
	SESSION_MONITORING("Session monitoring", "sessionMonitoring.xhtml"),
	FUNCALLED("Number of fun called", "funCalled.xhtml"),
	INTERPRETER("Open interpreter","interpreter.xhtml"),
	COPYLINK("Copy link", "copyLink.xhtml");

	private final String label;
	private final String viewId;
	
	/**
	 * Matches on the constant name, since toString is not overridden. For example, "LOGOUT" yields
	 * LOGOUT, while the label "Logout" or null yields an empty Optional; matching is exact and
	 * case-sensitive.
	 */
	public static Optional<TelbetixMenuItem> getFromString(String v) {
		return Arrays.stream(TelbetixMenuItem.values()).filter(item -> item.toString().equals(v)).findFirst();
	}

	private TelbetixMenuItem(String label, String viewId) {
		this.label = label;
		this.viewId = viewId;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getViewId() {
		return viewId;
	}
}
