/*
 * Holds option values as mutable bean properties, each a private field with a getter and setter
 * that store and return the value exactly as given, with no validation, copying or cross-field
 * checks. Booleans default to false and most references to null; only translations and
 * twoWayComunication start as empty HashMaps. Getters hand back the stored maps and objects
 * themselves, so code sharing one instance sees each other's changes.
 */
package com.telbetix.ketchup.dto.comp.mat;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class KetchupOptions {
	private Locale locale;
	private boolean rightClickEnabled;
	private String contextRoot;

	private String mainComponentId;
	private String webUPConfigObjectSearchFun;
	private boolean webUPConfigSwipeEnabled;

	private boolean sessionManagerIsMobile;

	private boolean addExtraColumnsEnabled;
	/**
	 * Null until setComboCache is called, since it has no default map; a reader must handle null
	 * before any set.
	 */
	private Map<String, List<TelbetixObject>> comboCache;
	private VariableContext variableContext;
	private boolean dashboardMode;
	/**
	 * Starts as an empty map so getTranslations returns non-null on a fresh instance;
	 * setTranslations replaces the reference outright and can put null back.
	 */
	private Map<String, String> translations = new HashMap<>();
	private boolean tooltipIsEnabled;
	private String geoMapsPath;
	private TelbetixDataComponent mainComponent;

	/**
	 * Same empty-map default as translations, but values are typed Object, so each reader must
	 * cast to what the writer stored; a wrong cast fails with ClassCastException at the reader,
	 * not here.
	 */
	private Map<String, Object> twoWayComunication = new HashMap<>();

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public boolean isRightClickEnabled() {
		return rightClickEnabled;
	}

	public void setRightClickEnabled(boolean rightClickEnabled) {
		this.rightClickEnabled = rightClickEnabled;
	}

	public String getContextRoot() {
		return contextRoot;
	}

	public void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;
	}

	public String getMainComponentId() {
		return mainComponentId;
	}

	public void setMainComponentId(String mainComponentId) {
		this.mainComponentId = mainComponentId;
	}

	public String getWebUPConfigObjectSearchFun() {
		return webUPConfigObjectSearchFun;
	}

	public void setWebUPConfigObjectSearchFun(String webUPConfigObjectSearchFun) {
		this.webUPConfigObjectSearchFun = webUPConfigObjectSearchFun;
	}

	/**
	 * The doubled "is" comes from the field name sessionManagerIsMobile under the boolean getter
	 * convention; renaming either changes the property name that reflection-based bean access
	 * derives.
	 */
	public boolean isSessionManagerIsMobile() {
		return sessionManagerIsMobile;
	}

	public void setSessionManagerIsMobile(boolean sessionManagerIsMobile) {
		this.sessionManagerIsMobile = sessionManagerIsMobile;
	}

	public Map<String, List<TelbetixObject>> getComboCache() {
		return comboCache;
	}

	public void setComboCache(Map<String, List<TelbetixObject>> comboCache) {
		this.comboCache = comboCache;
	}

	public VariableContext getVariableContext() {
		return variableContext;
	}

	public void setVariableContext(VariableContext variableContext) {
		this.variableContext = variableContext;
	}

	public boolean isDashboardMode() {
		return dashboardMode;
	}

	public void setDashboardMode(boolean dashboardMode) {
		this.dashboardMode = dashboardMode;
	}

	public boolean isAddExtraColumnsEnabled() {
		return addExtraColumnsEnabled;
	}

	public void setAddExtraColumnsEnabled(boolean addExtraColumnsEnabled) {
		this.addExtraColumnsEnabled = addExtraColumnsEnabled;
	}

	/**
	 * Returns the live map, not a copy: a put on the result changes this object's translations.
	 */
	public Map<String, String> getTranslations() {
		return translations;
	}

	public void setTranslations(Map<String, String> translations) {
		this.translations = translations;
	}

	public boolean isWebUPConfigSwipeEnabled() {
		return webUPConfigSwipeEnabled;
	}

	public void setWebUPConfigSwipeEnabled(boolean webUPConfigSwipeEnabled) {
		this.webUPConfigSwipeEnabled = webUPConfigSwipeEnabled;
	}

	public boolean isTooltipIsEnabled() {
		return tooltipIsEnabled;
	}

	public void setTooltipIsEnabled(boolean tooltipIsEnabled) {
		this.tooltipIsEnabled = tooltipIsEnabled;
	}

	public TelbetixDataComponent getMainComponent() {
		return mainComponent;
	}

	public void setMainComponent(TelbetixDataComponent mainComponent) {
		this.mainComponent = mainComponent;
	}

	public String getGeoMapsPath() {
		return geoMapsPath;
	}

	public void setGeoMapsPath(String geoMapsPath) {
		this.geoMapsPath = geoMapsPath;
	}

	/**
	 * Declared after the accessors but initialized like any other field; both separators are
	 * Strings, so nothing here limits them to one character or keeps them distinct.
	 */
	private String webupDecimalSeparator;
	private String webupGroupingSeparator;

	public String getWebupDecimalSeparator() {
		return webupDecimalSeparator;
	}

	public void setWebupDecimalSeparator(String webupDecimalSeparator) {
		this.webupDecimalSeparator = webupDecimalSeparator;
	}

	public String getWebupGroupingSeparator() {
		return webupGroupingSeparator;
	}

	public void setWebupGroupingSeparator(String webupGroupingSeparator) {
		this.webupGroupingSeparator = webupGroupingSeparator;
	}

	public Map<String, Object> getTwoWayComunication() {
		return twoWayComunication;
	}

	public void setTwoWayComunication(Map<String, Object> twoWayComunication) {
		this.twoWayComunication = twoWayComunication;
	}
}
