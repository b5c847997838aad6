/*
 * Holds the advanced settings group as a serializable bean of flags and text values, read and
 * written through is/get/set accessors. Each accessor reads or writes only its own field, except
 * setHttpHeaders, which also derives a header map from the raw text through ConfigHelper. The map
 * is assigned only there, so the raw text and the map change together whenever that setter runs.
 */
package com.telbetix.webup.config.group;

import com.telbetix.webup.config.ConfigHelper;

import java.io.Serializable;
import java.util.Map;

public class AdvancedConfigurationConfig implements Serializable {

	/**
	 * A fixed serialVersionUID means that adding or removing fields does not by itself make
	 * deserialization fail; fields absent from the stream keep their default values.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boolean fields start false and String fields start null until their setters run; the class
	 * supplies no other defaults.
	 */
	private String customTitle;
	private boolean keepAliveWebSession;
	private boolean pingEnabled;
	private boolean funInURLEnabled;
	private boolean txtInDates;
	private boolean dynDates;
	private boolean footerEnabled;
	private boolean tabletAsMobile;
	private boolean offlineMode;
	private boolean geolocalizationEnabled;
	private boolean speechEnabled;
	private boolean enableLongFunCache;
	private boolean enableImageCache;
	private boolean enableImageSearchPathInfoStore;
	private String forceDeviceView;
	private String openVSCodeUrl;
	private String googleTagID;
	private boolean googleAdsEnabled;
	private String googleMapsKey;
	private String geocodingKey;
	private String insertInHead;
	/**
	 * Raw headers text exactly as passed to the setter; its parsed form is kept separately in
	 * httpHeadersMap.
	 */
	private String httpHeaders;
	/**
	 * Derived field with no setter of its own: it stays null until setHttpHeaders runs, and each
	 * later call replaces it with a freshly built map.
	 */
	private Map<String, String> httpHeadersMap;
	private boolean menubarEnabled;
	private boolean mobileHeaderEnabled;
	private boolean customHeaderEnabled;
	private boolean customMobileHeaderEnabled;
	private boolean testBadgeEnabled;
	private String testBadgeCustomText;
	private boolean mobAskSaveCredentials;
	private String h53ServiceEndpoint;
	private String telbetixProvider;
	private boolean forceDefaultProvider;
	private String rdsPrintingServiceEndpoint;
	private String tblProtocol;
	private boolean standardHeartbeatImplRestored;
	private boolean cacheXml;
	
	/**
	 * The accessor pairs follow the JavaBeans pattern, with is-prefixed getters for booleans and
	 * get-prefixed getters for the rest, so each property name matches its field name.
	 */
	public String getCustomTitle() {
		return customTitle;
	}

	public void setCustomTitle(String customTitle) {
		this.customTitle = customTitle;
	}

	public boolean isKeepAliveWebSession() {
		return keepAliveWebSession;
	}

	public void setKeepAliveWebSession(boolean keepAliveWebSession) {
		this.keepAliveWebSession = keepAliveWebSession;
	}

	public boolean isPingEnabled() {
		return pingEnabled;
	}

	public void setPingEnabled(boolean pingEnabled) {
		this.pingEnabled = pingEnabled;
	}

	public boolean isFunInURLEnabled() {
		return funInURLEnabled;
	}

	public void setFunInURLEnabled(boolean funInURLEnabled) {
		this.funInURLEnabled = funInURLEnabled;
	}

	public boolean isTxtInDates() {
		return txtInDates;
	}

	public void setTxtInDates(boolean txtInDates) {
		this.txtInDates = txtInDates;
	}

	public boolean isFooterEnabled() {
		return footerEnabled;
	}

	public void setFooterEnabled(boolean footerEnabled) {
		this.footerEnabled = footerEnabled;
	}

	public boolean isTabletAsMobile() {
		return tabletAsMobile;
	}

	public void setTabletAsMobile(boolean tabletAsMobile) {
		this.tabletAsMobile = tabletAsMobile;
	}

	public boolean isOfflineMode() {
		return offlineMode;
	}

	public void setOfflineMode(boolean offlineMode) {
		this.offlineMode = offlineMode;
	}

	public boolean isGeolocalizationEnabled() {
		return geolocalizationEnabled;
	}

	public void setGeolocalizationEnabled(boolean geolocalizationEnabled) {
		this.geolocalizationEnabled = geolocalizationEnabled;
	}

	public boolean isSpeechEnabled() {
		return speechEnabled;
	}

	public void setSpeechEnabled(boolean speechEnabled) {
		this.speechEnabled = speechEnabled;
	}

	public boolean isEnableLongFunCache() {
		return enableLongFunCache;
	}

	public void setEnableLongFunCache(boolean enableLongFunCache) {
		this.enableLongFunCache = enableLongFunCache;
	}

	public boolean isEnableImageCache() {
		return enableImageCache;
	}

	public void setEnableImageCache(boolean enableImageCache) {
		this.enableImageCache = enableImageCache;
	}

	public boolean isEnableImageSearchPathInfoStore() {
		return enableImageSearchPathInfoStore;
	}

	public void setEnableImageSearchPathInfoStore(boolean enableImageSearchPathInfoStore) {
		this.enableImageSearchPathInfoStore = enableImageSearchPathInfoStore;
	}

	public String getForceDeviceView() {
		return forceDeviceView;
	}

	public void setForceDeviceView(String forceDeviceView) {
		this.forceDeviceView = forceDeviceView;
	}

	public String getOpenVSCodeUrl() {
		return openVSCodeUrl;
	}

	public void setOpenVSCodeUrl(String openVSCodeUrl) {
		this.openVSCodeUrl = openVSCodeUrl;
	}

	public String getGoogleTagID() {
		return googleTagID;
	}

	public void setGoogleTagID(String googleTagID) {
		this.googleTagID = googleTagID;
	}

	public boolean isGoogleAdsEnabled() {
		return googleAdsEnabled;
	}

	public void setGoogleAdsEnabled(boolean googleAdsEnabled) {
		this.googleAdsEnabled = googleAdsEnabled;
	}

	public String getGoogleMapsKey() {
		return googleMapsKey;
	}

	public void setGoogleMapsKey(String googleMapsKey) {
		this.googleMapsKey = googleMapsKey;
	}

	public String getGeocodingKey() {
		return geocodingKey;
	}

	public void setGeocodingKey(String geocodingKey) {
		this.geocodingKey = geocodingKey;
	}

	public String getInsertInHead() {
		return insertInHead;
	}

	public void setInsertInHead(String insertInHead) {
		this.insertInHead = insertInHead;
	}

	public String getHttpHeaders() {
		return httpHeaders;
	}

	/**
	 * Returns whatever ConfigHelper built at the last setHttpHeaders call; nothing is parsed when
	 * this is read.
	 */
	public Map<String, String> getHttpHeadersMap() {
		return httpHeadersMap;
	}
	
	/**
	 * Sets the raw headers text and builds the map 
	 * accessible through {@link #getHttpHeadersMap()}  
	 */
	public void setHttpHeaders(String httpHeaders) {
		// The raw text is stored before the map is built from it, and the previous map is
		// discarded rather than merged with the new one.
		this.httpHeaders = httpHeaders;
		this.httpHeadersMap = ConfigHelper.buildHttpHeadersMap(httpHeaders);
	}

	public boolean isMenubarEnabled() {
		return menubarEnabled;
	}

	public void setMenubarEnabled(boolean menubarEnabled) {
		this.menubarEnabled = menubarEnabled;
	}

	public boolean isMobileHeaderEnabled() {
		return mobileHeaderEnabled;
	}

	public void setMobileHeaderEnabled(boolean mobileHeaderEnabled) {
		this.mobileHeaderEnabled = mobileHeaderEnabled;
	}

	public boolean isCustomHeaderEnabled() {
		return customHeaderEnabled;
	}

	public void setCustomHeaderEnabled(boolean customHeaderEnabled) {
		this.customHeaderEnabled = customHeaderEnabled;
	}

	public boolean isCustomMobileHeaderEnabled() {
		return customMobileHeaderEnabled;
	}

	public void setCustomMobileHeaderEnabled(boolean customMobileHeaderEnabled) {
		this.customMobileHeaderEnabled = customMobileHeaderEnabled;
	}

	public boolean isTestBadgeEnabled() {
		return testBadgeEnabled;
	}

	public void setTestBadgeEnabled(boolean testBadgeEnabled) {
		this.testBadgeEnabled = testBadgeEnabled;
	}

	public String getTestBadgeCustomText() {
		return testBadgeCustomText;
	}

	public void setTestBadgeCustomText(String testBadgeCustomText) {
		this.testBadgeCustomText = testBadgeCustomText;
	}

	public boolean isMobAskSaveCredentials() {
		return mobAskSaveCredentials;
	}

	public void setMobAskSaveCredentials(boolean mobAskSaveCredentials) {
		this.mobAskSaveCredentials = mobAskSaveCredentials;
	}

	public String getH53ServiceEndpoint() {
		return h53ServiceEndpoint;
	}

	public void setH53ServiceEndpoint(String h53ServiceEndpoint) {
		this.h53ServiceEndpoint = h53ServiceEndpoint;
	}

	public String getRdsPrintingServiceEndpoint() {
		return rdsPrintingServiceEndpoint;
	}

	public void setRdsPrintingServiceEndpoint(String rdsPrintingServiceEndpoint) {
		this.rdsPrintingServiceEndpoint = rdsPrintingServiceEndpoint;
	}

	public boolean isStandardHeartbeatImplRestored() {
		return standardHeartbeatImplRestored;
	}

	public void setStandardHeartbeatImplRestored(boolean standardHeartbeatImplRestored) {
		this.standardHeartbeatImplRestored = standardHeartbeatImplRestored;
	}

	public String getTelbetixProvider() {
		return telbetixProvider;
	}

	public void setTelbetixProvider(String telbetixProvider) {
		this.telbetixProvider = telbetixProvider;
	}

	public boolean isForceDefaultProvider() {
		return forceDefaultProvider;
	}

	public void setForceDefaultProvider(boolean forceDefaultProvider) {
		this.forceDefaultProvider = forceDefaultProvider;
	}
	
	public boolean isCacheXml() {
		return cacheXml;
	}

	public void setCacheXml(boolean cacheXml) {
		this.cacheXml = cacheXml;
	}

	public String getTblProtocol() {
		return tblProtocol;
	}

	public void setTblProtocol(String tblProtocol) {
		this.tblProtocol = tblProtocol;
	}

	public boolean isDynDates() {
		return dynDates;
	}

	public void setDynDates(boolean dynDates) {
		this.dynDates = dynDates;
	}	

}
