/*
 * Groups the web UI settings into one serializable holder: ten setting groups that are created
 * once and never replaced, plus five freely settable values (login mode, extra external resources,
 * header, mobile header and footer). Callers change the groups in place through the getters,
 * because each getter returns the live instance and there are no setters for them. Serializing the
 * holder also writes every group, so each group type must itself be serializable.
 */
package com.telbetix.webup.config;

import com.telbetix.webup.config.group.AdvancedConfigurationConfig;
import com.telbetix.webup.config.group.AdvancedConnectionConfig;
import com.telbetix.webup.config.group.BackgroundConfig;
import com.telbetix.webup.config.group.BasicConfig;
import com.telbetix.webup.config.group.CookiePolicyConfig;
import com.telbetix.webup.config.group.DebugConfig;
import com.telbetix.webup.config.group.ErpB2BConfig;
import com.telbetix.webup.config.group.ExternalResourcesConfig;
import com.telbetix.webup.config.group.ExtraConfig;
import com.telbetix.webup.config.group.LogosConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WebupConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Final and built in the constructor, so this and the other nine groups are never null after
	 * construction.
	 */
	private final BasicConfig basic;
	private final ErpB2BConfig erpB2b;
	private final AdvancedConfigurationConfig advancedConfiguration;
	private final DebugConfig debug;
	private final ExternalResourcesConfig externalResources;
	private final BackgroundConfig background;
	private final LogosConfig logos;
	private final AdvancedConnectionConfig advancedConnection;
	private final ExtraConfig extra;
	private final CookiePolicyConfig cookiePolicyConfig;

	private String loginMode;
	/**
	 * Starts empty, so callers can add to it without a null check; the setter swaps the whole list
	 * reference and may put null here.
	 */
	private List<String> customExternalResources = new ArrayList<>();
	/**
	 * This and the next two values start as null until a setter is called.
	 */
	private String customHeader;
	private String customMobileHeader;
	private String customFooter;
	
	/**
	 * Builds every group with its default constructor, so a new holder carries only each group's
	 * defaults.
	 */
	public WebupConfiguration() {
		this.basic = new BasicConfig();
		this.erpB2b = new ErpB2BConfig();
		this.advancedConfiguration = new AdvancedConfigurationConfig();
		this.debug = new DebugConfig();
		this.externalResources = new ExternalResourcesConfig();
		this.background = new BackgroundConfig();
		this.logos = new LogosConfig();
		this.advancedConnection = new AdvancedConnectionConfig();
		this.extra = new ExtraConfig();
		this.cookiePolicyConfig = new CookiePolicyConfig();
	}
	/**
	 * Returns the held instance itself, so changes made to it are kept in this configuration; the
	 * other group getters work the same way.
	 */
	public BasicConfig getBasic() {
		return basic;
	}
	public ErpB2BConfig getErpB2b() {
		return erpB2b;
	}
	public AdvancedConfigurationConfig getAdvancedConfiguration() {
		return advancedConfiguration;
	}
	public DebugConfig getDebug() {
		return debug;
	}
	public ExternalResourcesConfig getExternalResources() {
		return externalResources;
	}
	public BackgroundConfig getBackground() {
		return background;
	}
	public LogosConfig getLogos() {
		return logos;
	}
	public AdvancedConnectionConfig getAdvancedConnection() {
		return advancedConnection;
	}
	public List<String> getCustomExternalResources() {
		return customExternalResources;
	}
	/**
	 * Keeps the given list object itself, so later changes made to it by the caller show up here.
	 */
	public void setCustomExternalResources(List<String> customExternalResources) {
		this.customExternalResources = customExternalResources;
	}
	public String getCustomHeader() {
		return customHeader;
	}
	public void setCustomHeader(String customHeader) {
		this.customHeader = customHeader;
	}
	public String getCustomMobileHeader() {
		return customMobileHeader;
	}
	public void setCustomMobileHeader(String customMobileHeader) {
		this.customMobileHeader = customMobileHeader;
	}
	public String getCustomFooter() {
		return customFooter;
	}
	public void setCustomFooter(String customFooter) {
		this.customFooter = customFooter;
	}
	public String getLoginMode() {
		return loginMode;
	}
	public void setLoginMode(String loginMode) {
		this.loginMode = loginMode;
	}
	public ExtraConfig getExtra() {
		return extra;
	}
	public CookiePolicyConfig getCookiePolicyConfig() {
		return cookiePolicyConfig;
	}

}
