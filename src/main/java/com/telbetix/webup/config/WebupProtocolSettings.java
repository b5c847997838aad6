/*
 * Maps one provider protocol to the menus, callback routines and feature switches the web UI uses
 * with it. Each query switches on the protocol handler, and only OPEN_PROVIDER has a case of its
 * own; every other handler takes the default branch. The three menu lists are null until init has
 * run; init filters them once and keeps the results for the getters.
 */
package com.telbetix.webup.config;

import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.connection.loocupserver.ProviderProtocolHandler;
import com.telbetix.fun.FunHelper;
import com.telbetix.util.WebUPApplication;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebupProtocolSettings implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Names the program object whose existence decides whether notifications are available under
	 * non-OPEN_PROVIDER protocols.
	 */
	private static final String PGM_MSG = "OJ;*PGM;LOA60_SE";
	
	private ProviderProtocolHandler protocolHandler; 
	// cached menu state variables
	private List<TelbetixMenuItem> topmenuButtonsForProtocol;
	private List<TelbetixMenuItem> sliderButtonsForProtocol;
	private List<TelbetixMenuItem> sliderCollapsedButtonsForProtocol;
	
	/**
	 * The handler is not checked; if it is null, every query that switches on it throws
	 * NullPointerException.
	 */
	public WebupProtocolSettings(ProviderProtocolHandler protocolHandler) {
		this.protocolHandler = protocolHandler;
	}
	
	
	/**
	 * Builds a new instance on every call; nothing is shared or cached between calls.
	 */
	public static WebupProtocolSettings getInstance(ProviderProtocolHandler protocolHandler) {
		return new WebupProtocolSettings(protocolHandler);
	}
	
	/**
	 * Removes the disabled items from each of the three menus and keeps the results, then returns
	 * this so the call can be chained after getInstance. For example, on a release build under
	 * OPEN_PROVIDER, twelve item kinds are removed; on a snapshot build under any other protocol,
	 * nothing is removed.
	 */
	public WebupProtocolSettings init(
			List<TelbetixMenuItem> topmenuButtons,
			List<TelbetixMenuItem> sliderButtons,
			List<TelbetixMenuItem> sliderCollapsedButtons,
			WebUPApplication applicationManager) {
		List<TelbetixMenuItem> unwantedItems = Arrays.asList(getDisabledMenuItems(applicationManager));
		this.topmenuButtonsForProtocol = filterMenuItems(topmenuButtons,unwantedItems);
		this.sliderButtonsForProtocol = filterMenuItems(sliderButtons,unwantedItems);
		this.sliderCollapsedButtonsForProtocol = filterMenuItems(sliderCollapsedButtons,unwantedItems);
		return this;
	}
	
	/**
	 * Builds a new list and keeps the survivors in their original order, leaving the input
	 * untouched; a null input list throws NullPointerException.
	 */
	private List<TelbetixMenuItem> filterMenuItems(List<TelbetixMenuItem> unfilteredList, List<TelbetixMenuItem> unwantedItems) {
		List<TelbetixMenuItem> menuList = new ArrayList<>();
		unfilteredList.stream().filter(item -> !unwantedItems.contains(item)).forEachOrdered(item -> menuList.add(item));
		return menuList;
	}
	
	/**
	 * OPENAI is hidden on every non-snapshot build; OPEN_PROVIDER also hides eleven editor, tool
	 * and navigation entries.
	 */
	private TelbetixMenuItem[] getDisabledMenuItems(WebUPApplication applicationManager) {
		List<TelbetixMenuItem> list = new ArrayList<>();
		
		if(!applicationManager.isSnapshotVersion()) {
			list.add(TelbetixMenuItem.OPENAI);
		}
		switch (this.getProtocolHandler()) {
		case OPEN_PROVIDER:
			list.addAll(Arrays.asList(new TelbetixMenuItem[] {
					TelbetixMenuItem.EDITOR,
					TelbetixMenuItem.EDITORMAIN,
					TelbetixMenuItem.INTERPRETER,
					TelbetixMenuItem.WIKIDOC,
					TelbetixMenuItem.SESSION_MONITORING,					
					TelbetixMenuItem.CHRONOLOGY,
					TelbetixMenuItem.FAVORITES,
					TelbetixMenuItem.CART,
					TelbetixMenuItem.GLOBAL_NEW,
					TelbetixMenuItem.HELP,
					TelbetixMenuItem.SEARCH
			}));
			break;
		}
		return list.toArray(new TelbetixMenuItem[0]);
	}
	
	/**
	 * Returns null for any protocol other than OPEN_PROVIDER, so callers must handle a missing
	 * callback; the dialog-close getter below behaves the same way.
	 */
	public FunHelper getLogoutCallbackFun() {
		FunHelper fun = null;
		switch (this.getProtocolHandler()) {
		case OPEN_PROVIDER:
			fun = FunHelper.V3_ON_LOGOUT;
			break;
		}
		return fun;
	}
	
	public FunHelper getDialogCloseCallbackFun() {
		FunHelper fun = null;
		switch (this.getProtocolHandler()) {
		case OPEN_PROVIDER:
			fun = FunHelper.V3_ON_DIALOG_CLOSE;
			break;
		}
		return fun;
	}
	
	/**
	 * This and the next two getters always return a routine: the V3 variant under OPEN_PROVIDER,
	 * the standard one otherwise.
	 */
	public FunHelper getWorklistCountFun() {
		FunHelper fun = null;
		switch (this.getProtocolHandler()) {
		case OPEN_PROVIDER:
			fun = FunHelper.V3_GET_WORKLIST_COUNT;
			break;
			
		default:
			fun = FunHelper.GET_WORKLIST_COUNT;
		}
		return fun;
	}
	
	public FunHelper getNotificationFun() {
		FunHelper fun = null;
		switch (this.getProtocolHandler()) {
		case OPEN_PROVIDER:
			fun = FunHelper.V3_GET_NOTIFICATION;
			break;
		default:
			fun = FunHelper.GET_NOTIFICATION;
		}
		return fun;
	}
	
	public FunHelper getMenuWorklistFun() {
		FunHelper fun = null;
		switch (this.getProtocolHandler()) {
		case OPEN_PROVIDER:
			fun = FunHelper.V3_MENU_WORKLIST_FUN;
			break;
		default:
			fun = FunHelper.MENU_WORKLIST_FUN;
		}
		return fun;
	}
	
	
	public boolean isServerDebugEnabled() {
		boolean goDebug = false;
		switch (this.getProtocolHandler()) {
		case OPEN_PROVIDER:
			goDebug = false;
			break;
		default:
			goDebug = true;
		}
		return goDebug;
	}
	
	
	/**
	 * Under OPEN_PROVIDER this answers true without calling the DAO, which may then be null; other
	 * protocols ask the DAO whether the PGM_MSG object exists.
	 */
	public boolean isNotificationServiceExists(FunUtilityDAO funUtilityDAO) {
		boolean goNotify = true;
		switch (this.getProtocolHandler()) {
		case OPEN_PROVIDER:
			break;
		default:
			goNotify = funUtilityDAO.existsObject(new TelbetixObject(PGM_MSG));
		}
		return goNotify;
	}
	
	/**
	 * Both branches set true, so spotlight is on for every protocol.
	 */
	public boolean isSpotlightEnabled() {
		boolean enableSpototlight = false;
		switch (this.getProtocolHandler()) {
		case OPEN_PROVIDER:
			enableSpototlight = true;
			break;
		default:
			enableSpototlight = true;
		}
		return enableSpototlight;
	}

	/**
	 * This and the three switches below are off only under OPEN_PROVIDER.
	 */
	public boolean isBreadCrumbEnabled() {
		boolean enableBreadcrumb = true;
		switch (this.getProtocolHandler()) {
		case OPEN_PROVIDER:
			enableBreadcrumb = false;
			break;
		default:
			enableBreadcrumb = true;
		}
		return enableBreadcrumb;
	}
	
	public boolean isChangeObjectEnabled() {
		boolean change = true;
		switch (this.getProtocolHandler()) {
		case OPEN_PROVIDER:
			change = false;
			break;
		default:
			change = true;
		}
		return change;
	}
	
	public boolean isConapChooserEnabled() {
		boolean enabled = false;
		switch (this.getProtocolHandler()) {
		case OPEN_PROVIDER:
			enabled = false;
			break;
		default:
			enabled = true;
		}
		return enabled;
	}
	
	public boolean isAppModuleEnabled() {
		boolean enabled = false;
		switch (this.getProtocolHandler()) {
		case OPEN_PROVIDER:
			enabled = false;
			break;
		default:
			enabled = true;
		}
		return enabled;
	}
	

	public ProviderProtocolHandler getProtocolHandler() {
		return protocolHandler;
	}


	/**
	 * Returns the list built by init, or null before init has run; the two slider getters below
	 * behave the same way.
	 */
	public List<TelbetixMenuItem> getTopmenuButtonsForProtocol() {
		return topmenuButtonsForProtocol;
	}


	public List<TelbetixMenuItem> getSliderButtonsForProtocol() {
		return sliderButtonsForProtocol;
	}


	public List<TelbetixMenuItem> getSliderCollapsedButtonsForProtocol() {
		return sliderCollapsedButtonsForProtocol;
	}

}
