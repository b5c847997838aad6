/*
 * Plain mutable holder passed to TerminalCommand.execute. TerminalController builds a fresh one
 * for each command and fills it from its injected beans, the current FacesContext, its own
 * CommandRegistry, the parsed parameters and the raw flag before handing it over. Nothing here
 * checks that a field was set, so any getter returns null until its setter has run. Two accessor
 * pairs, getRegistry/setRegistry and getCommandRegistry/setCommandRegistry, read and write the
 * same registry field.
 */
package com.telbetix.webui.terminal;

import com.telbetix.comp.spl.SpotlightController;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.data.ComponentManager;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.login.LoginManager;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.WebUpController;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.data.IdentifiableComponent;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.util.List;

import javax.enterprise.event.Event;
import javax.faces.context.FacesContext;

/**
 * Command context for terminal, this object hold all the references to resources and classes 
 * usually injected in the terminal controller.
 * 
 */

public class CommandContext {

	/**
	 * Package-private and false by default; TerminalController sets it when the last token typed
	 * is "raw" in any case.
	 */
	boolean raw = false;
	/**
	 * Tokens after quote regrouping, with the raw marker removed; see
	 * TerminalController.createParams.
	 */
	private List<String> params;
	private CommandRegistry registry;
	/**
	 * Captured from FacesContext.getCurrentInstance() when the context is built, so it belongs to
	 * the request that ran the command.
	 */
	private FacesContext facesContext;
	private ComponentManager componentManager;
	private FUNProvider webUpFUNProvider;
	private WebUpController webUpController;
	private SpotlightController spotlightController;
	private WebUPConfig webUPConfig;
	private FunUtilityDAO funUtilityDAO;
	private Event<IdentifiableComponent> updateDataEvent;
	/**
	 * Capitalised field name; its accessors are getFileDownloaderEvent and setFileDownloaderEvent.
	 */
	private Event<FileDownloaderEvent> FileDownloaderEvent;
	private SessionManager sessionManager;
	private LoginManager loginManager;

	public SessionManager getSessionManager() {
		return sessionManager;
	}
	
	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public SpotlightController getSpotlightController() {
		return spotlightController;
	}

	public void setSpotlightController(SpotlightController spotlightController) {
		this.spotlightController = spotlightController;
	}

	public Event<IdentifiableComponent> getUpdateDataEvent() {
		return updateDataEvent;
	}

	public void setUpdateDataEvent(Event<IdentifiableComponent> updateDataEvent) {
		this.updateDataEvent = updateDataEvent;
	}

	public CommandRegistry getRegistry() {
		return registry;
	}

	public void setRegistry(CommandRegistry registry) {
		this.registry = registry;
	}

	public FUNProvider getWebUpFUNProvider() {
		return webUpFUNProvider;
	}

	public void setWebUpFUNProvider(FUNProvider webUpFUNProvider) {
		this.webUpFUNProvider = webUpFUNProvider;
	}

	public WebUpController getWebUpController() {
		return webUpController;
	}

	/**
	 * The setter spells Webup with a lower-case u, unlike the getter, so callers must use this
	 * exact name.
	 */
	public void setWebupController(WebUpController webUpController) {
		this.webUpController = webUpController;
	}

	public FacesContext getFacesContext() {
		return facesContext;
	}

	public void setFacesContext(FacesContext facesContext) {
		this.facesContext = facesContext;
	}

	/**
	 * Alias of getRegistry over the same field; TerminalController fills it through
	 * setCommandRegistry.
	 */
	public CommandRegistry getCommandRegistry() {
		return registry;
	}

	public void setCommandRegistry(CommandRegistry registry) {
		this.registry = registry;
	}

	public ComponentManager getComponentManager() {
		return componentManager;
	}

	public void setComponentManager(ComponentManager componentManager) {
		this.componentManager = componentManager;
	}

	public List<String> getParams() {
		return params;
	}

	public void setParams(List<String> params) {
		this.params = params;
	}

	public WebUPConfig getWebUPConfig() {
		return webUPConfig;
	}

	public void setWebUPConfig(WebUPConfig webUPConfig) {
		this.webUPConfig = webUPConfig;
	}

	public boolean isRaw() {
		return raw;
	}

	public void setRaw(boolean raw) {
		this.raw = raw;
	}

	public FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	public void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
		this.funUtilityDAO = funUtilityDAO;
	}

	public Event<FileDownloaderEvent> getFileDownloaderEvent() {
		return FileDownloaderEvent;
	}

	public void setFileDownloaderEvent(Event<FileDownloaderEvent> fileDownloaderEvent) {
		FileDownloaderEvent = fileDownloaderEvent;
	}

	public LoginManager getLoginManager() {
		return loginManager;
	}

	public void setLoginManager(LoginManager loginManager) {
		this.loginManager = loginManager;
	}
}
