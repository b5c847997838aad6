package com.telbetix.webup.config;

import com.google.maps.GeoApiContext;
import com.telbetix.annotation.ExternalResources;
import com.telbetix.annotation.H53ServiceEndpoint;
import com.telbetix.annotation.LongFunCacheEnabled;
import com.telbetix.annotation.PingEnabled;
import com.telbetix.annotation.RdsPrintingServiceEndpoint;
import com.telbetix.annotation.RightClickEnabled;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.connection.annotation.RestoreStandardHeartbeatImpl;
import com.telbetix.connection.annotation.XmlCache;
import com.telbetix.connection.loocupserver.TelbetixProviderTimeout;
import com.telbetix.data.Geo;
import com.telbetix.data.Masquerade;
import com.telbetix.toolbar.ToolbarState;
import com.telbetix.toolbar.Toolbars;
import com.telbetix.webup.config.theme.Theme;
import com.telbetix.webup.encoding.TelbetixEncodings;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.scheda.Section;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.ConnectionConfigurationImpl;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.enterprise.inject.Specializes;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration of WebUP
 * 
 */
@Named
@Specializes
@ApplicationScoped
public class WebUPConfig extends ConnectionConfigurationImpl {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(WebUPConfig.class);

	@Inject
	private com.telbetix.as400.telbetix.connector.Logger logger;

	@Inject
	@RootConfigPath
	private String rootConfigPath;

	/**
	 * Resolves a JSF resource by library and name to the request path a page can link to. It needs
	 * an active FacesContext, so it only works while a JSF request is being handled; outside one,
	 * getCurrentInstance() returns null and this throws.
	 */
	public static String getImageResourcePath(final String lib, final String name) {

		return FacesContext.getCurrentInstance().getApplication().getResourceHandler().createResource(name, lib)
				.getRequestPath();
	}

	/**
	 * Reads a session timeout property as a whole number of minutes. A null value or one that is
	 * not an int gives an empty Optional, so the caller's default applies. For example "45"
	 * becomes 45 minutes, while "abc" or "1.5" gives empty.
	 */
	private static Optional<Duration> asDuration(final String prop) {
		return Optional.ofNullable(prop)//
				.filter(isInt())//
				.map(v -> Duration.ofMinutes(Long.parseLong(v)));
	}

	/**
	 * Accepts a string only if Integer.parseInt accepts it. Values beyond the int range are
	 * rejected here even though asDuration parses them as long, so a very large minute count falls
	 * back to the default instead of overflowing.
	 */
	private static Predicate<String> isInt() {
		return s -> {
			boolean isInt = false;
			try {
				Integer.parseInt(s);
				isInt = true;
			} catch (NumberFormatException e) {
				// A value that does not parse is only logged at debug level and never raised, so a
				// bad timeout setting quietly falls back to its default.
				LOGGER.debug(e.getMessage());
			}
			return isInt;
		};
	}

	/**
	 * Starts as an empty configuration so getters do not hit a null before configure() replaces it
	 * with the loaded one.
	 */
	private WebupConfiguration config = new WebupConfiguration();

	private GeoApiContext geoApiContext;

	/**
	 * Default provider timeout of 300000, which is five minutes if the unit is milliseconds. Only
	 * the package-private setter can change it, because loadProperties never sets it.
	 */
	private Integer telbetixProviderTimeout = 300_000;

	private ToolbarState toolbarState;

	private Section.SectionType sectionType;

	private Map<String, String> toolTemplateMap;

	private TelbetixEncodings telbetixEncodings = new TelbetixEncodings();

	private Duration mobileSessionTimeout;

	private Duration webSessionTimeout;

	private Boolean masquerade;

	private List<TelbetixMenuItem> topmenuButtons;

	private String geoApiKey;

	/**
	 * Runs once after injection, so rootConfigPath is already set here. Any loading failure is
	 * wrapped in an unchecked exception, which makes creating the bean fail rather than leaving it
	 * half set up.
	 */
	@PostConstruct
	public void configure() {
		try {
			loadProperties();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns a property through the name
	 * 
	 * @param propName property name
	 * @return property value
	 */
	public String extResourceOf(final String propName) {
		// A missing key gives an empty string instead of null, so callers can concatenate or test
		// the result without a null check.
		final String prop = getExternalResourcesMap().get(propName);
		return null == prop ? StringUtils.EMPTY : prop;
	}

	/**
	 * Return Default CCSID
	 * 
	 * @return CCSID
	 */
	public Integer getCCSID() {
		return this.getConfig().getAdvancedConnection().getCcsid();
	}

	/**
	 * Return Custom Footer
	 * 
	 * @return Custom Footer
	 */
	public String getCustomFooter() {
		return this.getConfig().getCustomFooter();
	}

	/**
	 * Return Custom Header
	 * 
	 * @return Custom Header
	 */
	public String getCustomHeader() {
		return this.getConfig().getCustomHeader();
	}

	/**
	 * Return Custom Title
	 * 
	 * @return Custom Title
	 */
	public String getCustomTitle() {
		return this.getConfig().getAdvancedConfiguration().getCustomTitle();
	}

	/**
	 * Return the Default Section Page
	 * 
	 * @return Default Section Page
	 */
	public String getDefaultSectionPage() {
		// With no section type configured, or one that fromValue could not match, the ACC view is
		// used.
		if (null == sectionType)
			return Section.SectionType.ACC.getViewId();
		return sectionType.getViewId();
	}

	/**
	 * Return DevModePassword
	 * 
	 * @return DevModePassword
	 */
	public String getDevModePassword() {
		return this.getConfig().getDebug().getDevModePassword();
	}

	/**
	 * Return Environment
	 * 
	 * @return Environment
	 */
	public String getEnvironment() {
		return this.getConfig().getAdvancedConnection().getEnvironment();
	}

	/**
	 * Return Map External Resources
	 * 
	 * @return External Resources Map
	 */
	@Produces
	@ExternalResources
	public Map<String, String> getExternalResourcesMap() {
		return this.getConfig().getExternalResources().getExtResources();
	}

	/**
	 * Return Ext Resource Root
	 * 
	 * @return Ext Resource Root
	 */
	public String getExtResourceRoot() {
		return this.getConfig().getExternalResources().getExtResourceRoot();
	}

	/**
	 * Return Favicon
	 * 
	 * @return Favicon
	 */
	public String getFavIcon() {
		return this.getConfig().getExternalResources().getFavIcon();
	}

	/**
	 * An empty or blank favicon setting uses the bundled images/favicon.ico. Any other value
	 * points to the "favIcon" resource in the "er" library instead of using the setting as a path.
	 */
	public String getFavIconPath() {
		String library, name;
		final String favIcon = getFavIcon();
		if (favIcon == null || favIcon.trim().isEmpty()) {
			library = "images";
			name = "favicon.ico";
		} else {
			library = "er";
			name = "favIcon";
		}
		return getImageResourcePath(library, name);
	}

	/**
	 * Return name of Fixed Web Start Menu
	 * 
	 * @return Fixed Web Start Menu Name
	 */
	public String getFixWebStartMenu() {
		return this.getConfig().getErpB2b().getFixWebStartMenu();
	}

	/**
	 * Return name of Fixed Mobile Start Menu
	 * 
	 * @return Mobile Start Menu Name
	 */
	public String getFixMobStartMenu() {
		return this.getConfig().getErpB2b().getFixMobStartMenu();
	}

	/**
	 * @return forced device view
	 */
	public String getForceDeviceView() {
		return this.getConfig().getAdvancedConfiguration().getForceDeviceView();
	}

	public String getOpenVSCodeUrl() {
		return this.getConfig().getAdvancedConfiguration().getOpenVSCodeUrl();
	}

	/**
	 * Return Google Maps API Key
	 * 
	 * @return Google Maps API Key
	 */
	public String getGoogleMapsKey() {
		return this.getConfig().getAdvancedConfiguration().getGoogleMapsKey();
	}

	/**
	 * Return Google Geocoding API Key
	 * 
	 * @return Google Geocoding API Key
	 */
	public String getGeocodingKey() {
		return this.getConfig().getAdvancedConfiguration().getGeocodingKey();
	}

	/**
	 * Returns Google Maps Key. Firstly an opening char is appended (? or &)
	 * 
	 * @param first first query parameter
	 * @return Google Maps Key
	 */
	public String getGoogleMapsKeyAsParameter(final boolean first) {
		// Returns "?key=..." when this is the first query parameter and "&key=..." otherwise, so
		// the result can be appended straight to a URL. A null or empty key gives an empty string,
		// which leaves the URL as it was.
		if (null != getGoogleMapsKey() && !getGoogleMapsKey().isEmpty()) {
			if (first)
				return "?key=" + getGoogleMapsKey();
			else
				return "&key=" + getGoogleMapsKey();
		}
		return StringUtils.EMPTY;
	}

	/**
	 * Returns the Google Tag ID
	 * 
	 * @return Google Tag ID
	 */
	public String getGoogleTagID() {
		return this.getConfig().getAdvancedConfiguration().getGoogleTagID();
	}

	/**
	 * Returns the Icons Path
	 * 
	 * @return Icons Path
	 */
	public String getIconsPath() {
		return this.getConfig().getExternalResources().getIconsPath();
	}

	/**
	 * Returns the Images Path
	 * 
	 * @return Images Path
	 */
	public String getImagesPath() {
		return this.getConfig().getExternalResources().getImagesPath();
	}

	/**
	 * Returns the Geo Maps Path
	 * 
	 * @return Geo Maps Path
	 */
	public String getGeoMapsPath() {
		return this.getConfig().getExternalResources().getGeoMapsPath();
	}

	/**
	 * Returns the script to insert in head
	 * 
	 * @return script to insert in head
	 */
	public String getInsertInHead() {

		return this.getConfig().getAdvancedConfiguration().getInsertInHead();
	}

	/**
	 * Returns the http headers
	 * 
	 * @return the http headers
	 */
	public String getHttpHeaders() {
		return this.getConfig().getAdvancedConfiguration().getHttpHeaders();
	}

	/**
	 * Returns the http headers
	 * 
	 * @return the http headers
	 */
	public Map<String, String> getHttpHeadersMap() {
		return this.getConfig().getAdvancedConfiguration().getHttpHeadersMap();
	}

	public com.telbetix.as400.telbetix.connector.Logger getLogger() {
		return logger;
	}

	/**
	 * @return login mode
	 */
	public String getLoginMode() {
		return this.getConfig().getLoginMode();
	}

	/**
	 * @return Max Idle
	 */
	public Integer getMaxIdle() {
		// Pool sizes are fixed here and do not come from the configuration: max idle 8, max total
		// 16, min idle 0.
		return 8;
	}

	/**
	 * @return Max Total
	 */
	public Integer getMaxTotal() {
		return 16;
	}

	/**
	 * @return true if Menubar must appear
	 */
	public boolean getMenubarEnabled() {
		return this.getConfig().getAdvancedConfiguration().isMenubarEnabled();
	}

	public boolean getCacheXml() {
		return this.getConfig().getAdvancedConfiguration().isCacheXml();
	}

	/**
	 * @return MinIdle
	 */
	public Integer getMinIdle() {
		return 0;
	}

	/**
	 * @return Mobile Session Timeout
	 */
	public Duration getMobileSessionTimeout() {
		return mobileSessionTimeout;
	}

	/**
	 * Gets the name of Fixed Object Combo Function
	 * 
	 * @return name of Fixed Object Combo Function
	 */
	public String getObjectComboFun() {
		return this.getConfig().getErpB2b().getObjectComboFun();
	}

	/**
	 * Gets the name of Fixed Object Search Function
	 * 
	 * @return Object Search Function Name
	 */
	public String getObjectSearchFun() {
		return this.getConfig().getErpB2b().getObjectSearchFun();
	}

	/**
	 * Gets the user password
	 * 
	 * @return Password
	 */
	public String getPassword() {
		return this.getConfig().getAdvancedConnection().getPassword();
	}

	public String getRootConfigPath() {
		return rootConfigPath;
	}

	/**
	 * Gets the name of Section Type
	 * 
	 * @return Section Type
	 */
	public Section.SectionType getSectionType() {
		return sectionType;
	}

	/**
	 * Gets the Server Name
	 * 
	 * @return name of Server Url
	 */

	public String getServerName() {
		return this.getConfig().getAdvancedConnection().getServerName();
	}

	@Produces
	@TelbetixProviderTimeout
	public Integer getTelbetixProviderTimeout() {
		return telbetixProviderTimeout;
	}

	/**
	 * Gets the name of Toolbar State
	 * 
	 * @return Toolbar State
	 */
	public ToolbarState getToolbarState() {
		return toolbarState;
	}

	/**
	 * Gets the user name
	 * 
	 * @return User Name
	 */
	public String getUserName() {
		return this.getConfig().getAdvancedConnection().getUserName();
	}

	/**
	 * @return Web Session Timeout
	 */
	public Duration getWebSessionTimeout() {
		return webSessionTimeout;
	}

	/**
	 * Returns true if "Add Extra Columns" is enabled
	 * 
	 * @return true if "Add Extra Columns" is enabled
	 */
	public boolean isAddExtraColumnsEnabled() {
		return this.getConfig().getErpB2b().isAddExtraColumnsEnabled();
	}

	/**
	 * Returns bread crumb is enabled
	 * 
	 * @return true if bread crumb enabled, false otherwise
	 */
	public boolean isBreadCrumbEnabled() {
		return this.getConfig().getErpB2b().isBreadCrumbEnabled();
	}

	/**
	 * Returns true if "Choose Setup" is enabled
	 * 
	 * @return true if "Choose Setup" is enabled
	 */
	public boolean isChooseSetupEnabled() {
		return this.getConfig().getErpB2b().isChooseSetupEnabled();
	}

	/**
	 * Returns true if "Overlay non in-display toolbar" is enabled
	 * 
	 * @return true if "Overlay non in-display toolbar" is enabled, false otherwise
	 */
	public boolean isOverlayToolbar() {
		return this.getConfig().getErpB2b().isOverlayToolbar();
	}

	/**
	 * Force toolbar changing view mode
	 * 
	 * @return the forced toolbar view mode
	 */
	public String getForceToolbarView() {
		return this.getConfig().getErpB2b().getForceToolbarView();
	}

	/**
	 * Returns true if "Dashboard Mode CSS" is enabled
	 * 
	 * @return true if "Dashboard Mode CSS" is enabled
	 */
	public boolean isDashboardModeCSSEnabled() {
		return this.getConfig().getErpB2b().isDashboardModeCSSEnabled();
	}

	/**
	 * Returns true if the configured theme is the dark one
	 * 
	 * @return true if the dark theme is enabled
	 */
	public boolean isDarkThemeEnabled() {
		return Theme.DARK.getFileName().equals(this.getConfig().getErpB2b().getTheme());
	}

	/**
	 * 
	 * @return true if custom header is enabled
	 */
	public boolean isCustomHeaderEnabled() {
		return this.getConfig().getAdvancedConfiguration().isCustomHeaderEnabled();
	}

	/**
	 * Return true if the show env info is present in the view header
	 * 
	 * @return true if the info is present
	 */
	public boolean isEnvInfo() {
		return this.getConfig().getErpB2b().isEnvInfo();
	}

	/**
	 * Return true if erp css style is enabled
	 * 
	 * @return true if erp css style is enabled
	 */
	public boolean isErpCSSEnabled() {
		return this.getConfig().getErpB2b().isErpCSSEnabled();
	}

	/**
	 * Returns true if the external web menu is enabled
	 * 
	 * @return true if the external web menu is enabled
	 */
	public boolean isExternalWebMenuEnabled() {
		return this.getConfig().getErpB2b().isExternalWebMenuEnabled();
	}

	/**
	 * Return true if the external menu choose Acc in change section mode
	 * 
	 * @return true if the external menu choose Acc in change section mode
	 */
	public boolean isExternalMenuAsAcc() {
		return this.getConfig().getErpB2b().isExternalMenuAsAcc();
	}

	/**
	 * Returns true if the external mobile menu is enabled
	 * 
	 * @return true if the external mobile menu is enabled
	 */
	public boolean isExternalMobileMenuEnabled() {
		return this.getConfig().getErpB2b().isExternalMobileMenuEnabled();
	}

	public boolean isFooterEnabled() {
		return this.getConfig().getAdvancedConfiguration().isFooterEnabled();
	}

	/**
	 * Returns true if the SPL menu has hints
	 * 
	 * @return true if the SPL menu has hints
	 */
	public boolean isMenuSplHasHints() {
		return this.getConfig().getErpB2b().isMenuSplHasHints();
	}

	public boolean isMobileHeaderEnabled() {
		return this.getConfig().getAdvancedConfiguration().isMobileHeaderEnabled();
	}

	public boolean isGeolocalizationEnabled() {
		return this.getConfig().getAdvancedConfiguration().isGeolocalizationEnabled();
	}

	/**
	 * Returns true if object navigation is enabled
	 * 
	 * @return true if object navigation is enabled
	 */
	public boolean isObjectNavigationEnabled() {
		return this.getConfig().getErpB2b().isObjectNavigationEnabled();
	}

	/**
	 * Returns true if "offline" mode is enabled
	 * 
	 * @return true to enable OFFLINE mode
	 */
	public boolean isOfflineMode() {
		return this.getConfig().getAdvancedConfiguration().isOfflineMode();
	}

	/**
	 * Return true if the application is in ping mode
	 * 
	 * @return Ping Mode
	 */
	@Produces
	@PingEnabled
	public boolean isPingEnabled() {
		return this.getConfig().getAdvancedConfiguration().isPingEnabled();
	}

	/**
	 * Returns true if "Keep Alive Web Session" is enabled
	 * 
	 * @return "Keep Alive Web Session" is enabled
	 */
	public boolean isKeepAliveWebSession() {
		return this.getConfig().getAdvancedConfiguration().isKeepAliveWebSession();
	}

	/**
	 * Returns true if "Fun in URL" is enabled
	 * 
	 * @return "Fun in URL" is enabled
	 */
	public boolean isFunInURLEnabled() {
		return this.getConfig().getAdvancedConfiguration().isFunInURLEnabled();
	}

	/**
	 * Returns true if "Show dates with text" is enabled
	 * 
	 * @return "Show dates with text" is enabled
	 */
	public boolean isTxtInDates() {
		return this.getConfig().getAdvancedConfiguration().isTxtInDates();
	}

	/**
	 * Returns true if "Dynamic Dates" is enabled
	 * 
	 * @return "Dynamic Dates" is enabled
	 */
	public boolean isDynDates() {
		return this.getConfig().getAdvancedConfiguration().isDynDates();
	}

	/**
	 * Returns true if speech is enabled
	 * 
	 * @return isSpeechEnabled
	 */
	public boolean isSpeechEnabled() {
		return this.getConfig().getAdvancedConfiguration().isSpeechEnabled();
	}

	/**
	 * Returns true if the right button is enabled
	 * 
	 * @return true if the right button is enabled
	 */
	@Produces
	@RightClickEnabled
	public boolean isRightButtonEnabled() {
		return this.getConfig().getErpB2b().isRightButtonEnabled();
	}

	/**
	 * @return enabled allow the use of IWD Source Code Editor
	 */

	public boolean isEditorAllowToSaveEnabled() {
		return this.getConfig().getErpB2b().isEditorAllowToSaveEnabled();
	}

	/**
	 * Are the print buttons enabled into subfile
	 * 
	 * @return True/false
	 */
	public boolean isPrintEnabled() {
		return this.getConfig().getErpB2b().isPrintEnabled();
	}

	/**
	 * Subfile PDF with internal viewer
	 * 
	 * @return true if subfile PDF is shown with the internal viewer
	 */
	public boolean isSubPdfWithInternalViewer() {
		return this.getConfig().getErpB2b().isSubPdfWithInternalViewer();
	}

	/**
	 * Show MDV on NP4
	 * 
	 * @return True/false
	 */
	public boolean isShowMdv() {
		return this.getConfig().getErpB2b().isShowMdv();
	}

	public boolean isTooltipIsEnabled() {
		return this.getConfig().getErpB2b().isTooltipEnabled();
	}

	public long getTooltipLoadTimeout() {
		return this.getConfig().getErpB2b().getTooltipLoadTimeout();
	}

	public long getTooltipDetailTimeout() {
		return this.getConfig().getErpB2b().getTooltipDetailTimeout();
	}

	public String getTooltipAppearanceMode() {
		return this.getConfig().getErpB2b().getTooltipAppearanceMode();
	}

	public boolean isScrollOnHover() {
		return this.getConfig().getErpB2b().isScrollOnHover();
	}

	/**
	 * Throws NullPointerException when no tooltip appearance mode is configured, because equals is
	 * called on the configured value.
	 */
	public boolean isRightClickTooltipAppearanceMode() {
		return getTooltipAppearanceMode()
				.equals(WebUPConfigController.tooltips_appearance_modes_value.rightclick.name());
	}

	/**
	 * Return true if the maintenance page should be displayed
	 * 
	 * @return true if maintenance page must be viewed
	 */
	public boolean isShowMaintenancePage() {
		return this.getConfig().getBasic().isShowMaintenancePage();
	}

	public boolean isSpotLightEnabled() {
		return this.getConfig().getErpB2b().isSpotLightEnabled();
	}

	/**
	 * Return true if the scroll by buttons are enabled
	 * 
	 * @return true if the scroll by buttons are enabled
	 */
	public boolean isScrollByButtonsEnabled() {
		return this.getConfig().getErpB2b().isScrollByButtonsEnabled();
	}

	/**
	 * Return true if the filter can be hidden in tables. Otherwise it will be
	 * always displayed.
	 * 
	 * @return true if the filter can be hidden
	 */
	public boolean isHideF13filter() {
		return this.getConfig().getErpB2b().isHideF13filters();
	}

	/**
	 * Returns true if the swipe is enabled
	 * 
	 * @return true if the swipe is enabled
	 */
	public boolean isSwipeEnabled() {
		return this.getConfig().getErpB2b().isSwipeEnabled();
	}

	/**
	 * Return true if Tablet must be used as a Mobile device
	 * 
	 * @return true if Tablet must be used as a Mobile device
	 */
	public boolean isTabletAsMobile() {
		return this.getConfig().getAdvancedConfiguration().isTabletAsMobile();
	}

	public boolean isViewZoomExpButtons() {
		return this.getConfig().getErpB2b().isViewZoomExpButtons();
	}

	/**
	 * Loads the configuration from the root config path
	 * 
	 * @throws Exception on configuration errors
	 */
	private void loadProperties() throws Exception {
		// Replaces the whole config object first; every step below reads from the newly loaded
		// object.
		config = WebupConfigManager.loadConfig(getRootConfigPath());
		// An unknown or missing toolbar state string is stored as null rather than failing.
		this.setToolbarState(ToolbarState.fromStringToState(config.getErpB2b().getToolbarState()).orElse(null));
		setSectionType(Section.SectionType.fromValue(config.getErpB2b().getSectionType()));
		// The list taken from the config is stored as is and then reversed in place, so the
		// reversal also changes the list held inside the config object. Calling this method again
		// reloads the config first, so the order is not flipped twice.
		setTopmenuButtons(config.getErpB2b().getTopmenuButtons().getTarget());
		// reverse items order to ensure a correct order to user
		Collections.reverse(getTopmenuButtons());

		// Lets initialize a tooltemplate map for a rapid retrieve by view class name
		toolTemplateMap = Toolbars.fromToolTemplateToMap(config.getErpB2b().getToolTemplate());

		// Lets load the Telbetix encodings
		telbetixEncodings = WebupConfigManager.loadTelbetixEncodings();

		// The masquerade flag always starts as false here, whatever the file says; only
		// setMasquerade changes it afterwards.
		setMasquerade(Boolean.FALSE);

		// Defaults are 30 minutes for web sessions and 90 minutes for mobile sessions, used when
		// the property is missing or is not an int.
		setWebSessionTimeout(
				asDuration(config.getBasic().getWebSessionTimeout()).orElse(Duration.of(30, ChronoUnit.MINUTES)));
		setMobileSessionTimeout(
				asDuration(config.getBasic().getMobileSessionTimeout()).orElse(Duration.of(90, ChronoUnit.MINUTES)));

	}

	/**
	 * Set the CCSID
	 * 
	 * @param ccsid CCSID
	 */
	public void setCCSID(final Integer ccsid) {
		this.getConfig().getAdvancedConnection().setCcsid(ccsid);
	}

	/**
	 * Set the Environment
	 * 
	 * @param env Environment
	 */
	public void setEnvironment(final String env) {
		this.getConfig().getAdvancedConnection().setEnvironment(env);
	}

	/**
	 * Returns Google Maps APIs Geo context
	 * 
	 * @return Google Maps APIs Geo context
	 */
	@Produces
	@Geo
	public GeoApiContext getGeoApiContext() {
		final String geoApiKey = StringUtils.isNotBlank(getGeocodingKey()) ? getGeocodingKey() : getGoogleMapsKey();
		if (null == geoApiContext || this.geoApiKey == null || !geoApiKey.equals(this.geoApiKey)) {
			this.geoApiKey = geoApiKey;
			geoApiContext = new GeoApiContext().setApiKey(geoApiKey);
		}
		return geoApiContext;
	}

	/**
	 * @param mobileSessionTimeout the mobile session timeout to set
	 */
	public void setMobileSessionTimeout(final Duration mobileSessionTimeout) {
		this.mobileSessionTimeout = mobileSessionTimeout;
	}

	/**
	 * Set the Password
	 * 
	 * @param password password
	 */
	public void setPassword(final String password) {
		this.getConfig().getAdvancedConnection().setPassword(password);
	}

	/**
	 * Package-private so code in the same package can set the path without injection. It must be
	 * set before configure() runs, because loadProperties reads it.
	 */
	void setRootConfigPath(String rootConfigPath) {
		this.rootConfigPath = rootConfigPath;
	}

	/**
	 * @param sectionType the sectionType to set
	 */
	public void setSectionType(final Section.SectionType sectionType) {
		this.sectionType = sectionType;
	}

	/**
	 * Set the Server Name
	 * 
	 * @param system Server Name
	 */
	public void setServerName(final String system) {
		this.getConfig().getAdvancedConnection().setServerName(system);
	}

	void setTelbetixProviderTimeout(final Integer telbetixProviderTimeout) {
		this.telbetixProviderTimeout = telbetixProviderTimeout;
	}

	/**
	 * @param toolbarState the toolbarState to set
	 */
	public void setToolbarState(final ToolbarState toolbarState) {
		this.toolbarState = toolbarState;
	}

	/**
	 * Set the User Name
	 * 
	 * @param user user
	 */
	public void setUserName(final String user) {
		this.getConfig().getAdvancedConnection().setUserName(user);
	}

	/**
	 * @param webSessionTimeout the web session timeout to set
	 */
	public void setWebSessionTimeout(final Duration webSessionTimeout) {
		this.webSessionTimeout = webSessionTimeout;
	}

	/**
	 * A component with no show-view-as value shows the switch by default. Any value other than
	 * "Yes", compared ignoring case, hides it.
	 */
	public boolean showComponentSwitch(BasicTelbetixUIComponent comp) {
		if (comp.getShowViewAs() != null) {
			return "Yes".equalsIgnoreCase(comp.getShowViewAs());
		}
		return true;
	}

	public boolean showZoomButton(BasicTelbetixUIComponent comp) {
		return isViewZoomExpButtons();
	}

	/**
	 * Returns the mobile custom header
	 * 
	 * @return mobile custom header
	 */
	public String getCustomMobileHeader() {
		return this.getConfig().getCustomMobileHeader();
	}

	public boolean isCustomMobileHeaderEnabled() {
		return this.getConfig().getAdvancedConfiguration().isCustomMobileHeaderEnabled();
	}

	@Produces
	@Masquerade
	public Boolean getMasquerade() {
		return masquerade;
	}

	/**
	 * @param masquerade the masquerade flag to set
	 */
	public void setMasquerade(final Boolean masquerade) {
		this.masquerade = masquerade;
	}

	/**
	 * Returns true if force collapse external menu on menu item click
	 * 
	 * @return true if force collapse external menu on menu item click
	 */
	public boolean isForceExternalMenuCollapseOnClick() {
		return this.getConfig().getErpB2b().isForceExternalMenuCollapseOnClick();
	}

	/**
	 * "Left hidden on start"
	 * 
	 * @return enabled
	 */
	public boolean isLeftMenuHiddenOnStart() {
		return this.getConfig().getErpB2b().isLeftMenuHiddenOnStart();
	}

	/**
	 * Force Left Menu to be hidden on start.
	 * 
	 * @param leftMenuHiddenOnStart true/false
	 */
	public void setLeftMenuHiddenOnStart(final boolean leftMenuHiddenOnStart) {
		this.getConfig().getErpB2b().setLeftMenuHiddenOnStart(leftMenuHiddenOnStart);
	}

	/**
	 * Is web background set to default?
	 * 
	 * @return true if background is set to default
	 */
	public boolean isWebBackgroundDefault() {
		// Each background check compares the configured mode with one constant, so at most one of
		// the web checks is true. A null mode makes all of them false.
		return WebUPConfigController.BackgroundMode.DEFAULT.equals(getWebBckMode());
	}

	/**
	 * Is web background set to a fixed color?
	 * 
	 * @return true if web background is fixed color
	 */
	public boolean isWebFixedColor() {
		return WebUPConfigController.BackgroundMode.FIXED_COLOR.equals(getWebBckMode());
	}

	/**
	 * Is web background set to an image?
	 * 
	 * @return true if web background is an image
	 */
	public boolean isWebBackgroundImage() {
		return WebUPConfigController.BackgroundMode.IMAGE.equals(getWebBckMode());
	}

	/**
	 * Is web background set to gradient?
	 * 
	 * @return true if web background is set to gradient, false otherwise
	 */
	public boolean isWebGradient() {
		return WebUPConfigController.BackgroundMode.GRADIENT.equals(getWebBckMode());
	}

	/**
	 * Is mobile background set to default?
	 * 
	 * @return true if mobile background is set to default
	 */
	public boolean isMobBackgroundDefault() {
		return WebUPConfigController.BackgroundMode.DEFAULT.equals(getMobBckMode());
	}

	/**
	 * Is mobile background set to a fixed color?
	 * 
	 * @return true if mobile background is set to a fixed color
	 */
	public boolean isMobFixedColor() {
		return WebUPConfigController.BackgroundMode.FIXED_COLOR.equals(getMobBckMode());
	}

	/**
	 * Return web background color
	 * 
	 * @return web background color
	 */
	public String getWebBackgroundColor() {
		return this.getConfig().getBackground().getWebBackgroundColor();
	}

	/**
	 * Return mobile background color
	 * 
	 * @return mobile background color
	 */
	public String getMobBackgroundColor() {
		return this.getConfig().getBackground().getMobBackgroundColor();
	}

	/**
	 * Returns an initialized toolbar propert text template as a map as the
	 * following Key = View identifier Value = Toolbar definition
	 * 
	 * @return Map toolbar proeprty text template
	 */
	public Map<String, String> getToolTemplateAsMap() {
		return toolTemplateMap;
	}

	/**
	 * @return true if TOOLBARDEBUG is enabled
	 */
	public boolean isToolbarDebugEnabled() {
		return this.getConfig().getDebug().isToolbarDebugEnabled();
	}

	/**
	 * @return true if PERFORMANCEWARNINGSENABLED is enabled
	 */
	public boolean isPerformanceWarningsEnabled() {
		return this.getConfig().getDebug().isPerformanceWarningsEnabled();
	}

	/**
	 * Return the app menu buttons
	 * 
	 * @return app menu buttons
	 */
	public List<TelbetixMenuItem> getTopmenuButtons() {
		return topmenuButtons;
	}

	public void setTopmenuButtons(List<TelbetixMenuItem> topmenuButtons) {
		this.topmenuButtons = topmenuButtons;
	}

	/**
	 * Returns the list of buttons in the bottom of the menu before the version
	 * number
	 * 
	 * @return slider buttons
	 */
	public List<TelbetixMenuItem> getSliderButtons() {
		return this.getConfig().getErpB2b().getSliderButtons().getTarget();
	}

	/**
	 * Returns the list of buttons shown when the slider is collapsed
	 * 
	 * @return slider collapsed buttons
	 */
	public List<TelbetixMenuItem> getSliderCollapsedButtons() {
		return this.getConfig().getErpB2b().getSliderCollapsedButtons().getTarget();
	}

	/**
	 * Returns true if Modules must be shown
	 * 
	 * @return true if Modules must be shown
	 */
	public boolean isAppModulesEnabled() {
		return this.getConfig().getErpB2b().isAppModuleEnabled();
	}

	/**
	 * Return the menubar mode
	 * 
	 * @return menubar mode
	 */
	public MenubarMode getMenubarMode() {
		return this.getConfig().getErpB2b().getMenubarMode();
	}

	public boolean isDefaultHeader() {
		return MenubarMode.DEFAULT.equals(this.getMenubarMode());
	}

	public boolean isDashboardHeader() {
		return MenubarMode.DASHBOARD.equals(this.getMenubarMode());
	}

	public boolean isTestBadgeEnabled() {
		return this.getConfig().getAdvancedConfiguration().isTestBadgeEnabled();
	}

	public String getTestBadgeCustomText() {
		return this.getConfig().getAdvancedConfiguration().getTestBadgeCustomText();
	}

	public String getEditorUsrlvl() {
		return this.getConfig().getErpB2b().getEditorUsrlvl();
	}

	public WebUPConfigController.BackgroundMode getWebBckMode() {
		return this.getConfig().getBackground().getWebBckMode();
	}

	public WebUPConfigController.BackgroundMode getMobBckMode() {
		return this.getConfig().getBackground().getMobBckMode();
	}

	public boolean isShowBackToTop() {
		return this.getConfig().getErpB2b().isShowBackToTop();
	}

	public boolean isCookieBannerEnabled() {
		return this.getConfig().getCookiePolicyConfig().isCookieBannerEnabled();
	}

	/**
	 * @return true if long fun cache is enabled
	 */
	@Produces
	@LongFunCacheEnabled
	public boolean isEnableLongFunCache() {
		return this.getConfig().getAdvancedConfiguration().isEnableLongFunCache();
	}

	public boolean isEnableImageCache() {
		return this.getConfig().getAdvancedConfiguration().isEnableImageCache();
	}

	public boolean isEnableImageSearchPathInfoStore() {
		return this.getConfig().getAdvancedConfiguration().isEnableImageSearchPathInfoStore();
	}

	/**
	 * Every getter that reads this.getConfig() goes through here, so the setter below changes what
	 * all of them return from then on.
	 */
	public WebupConfiguration getConfig() {
		return config;
	}

	public void setConfig(final WebupConfiguration config) {
		this.config = config;
	}

	/**
	 * Return the user encodings
	 * 
	 * @return the encodings
	 */
	public TelbetixEncodings getTelbetixEncodings() {
		return this.telbetixEncodings;
	}

	/**
	 * @param telbetixEncodings the encodings to set
	 */
	public void setTelbetixEncodings(final TelbetixEncodings telbetixEncodings) {
		this.telbetixEncodings = telbetixEncodings;
	}

	public String getTelbetixProvider() {
		return this.getConfig().getAdvancedConfiguration().getTelbetixProvider();
	}

	public boolean isForceDefaultProvider() {
		return this.getConfig().getAdvancedConfiguration().isForceDefaultProvider();
	}

	@Produces
	@H53ServiceEndpoint
	public String getH53ServiceEndpoint() {
		return this.getConfig().getAdvancedConfiguration().getH53ServiceEndpoint();
	}

	@Produces
	@RdsPrintingServiceEndpoint
	public String getRdsPrintingServiceEndpoint() {
		return this.getConfig().getAdvancedConfiguration().getRdsPrintingServiceEndpoint();
	}

	public String getTblProtocol() {
		return this.getConfig().getAdvancedConfiguration().getTblProtocol();
	}

	/**
	 * The next two producers give boxed Boolean values; unboxing them where they are injected
	 * fails if the config returns null.
	 */
	@Produces
	@RestoreStandardHeartbeatImpl
	public Boolean isStandardHeartbeatImplRestored() {
		return this.getConfig().getAdvancedConfiguration().isStandardHeartbeatImplRestored();
	}

	@Produces
	@XmlCache
	public Boolean isXmlCache() {
		return this.getConfig().getAdvancedConfiguration().isCacheXml();
	}

	/**
	 * "disableViewStackTraceError"
	 * 
	 * @return true if the stack trace of view errors is not shown
	 */
	public Boolean isDisableViewStackTraceError() {
		return this.getConfig().getErpB2b().isDisableViewStackTraceError();
	}

	public String getEmptyLogoPropertyName() {
		return WebupConfigOption.EMPTY_LOGO.getPropertyName();
	}

	public boolean isTopBarWebMenuEnabled() {
		return this.getConfig().getErpB2b().isTopBarWebMenuEnabled();
	}

	/**
	 * Check if restricted access is enabled
	 * 
	 * @return true if restricted access is enabled
	 */
	public boolean isRestrictedAccess() {
		return getConfig().getExtra().isRestrictedAccess();
	}

	public boolean isTitleEnabled() {
		return getConfig().getErpB2b().isTitleEnabled();
	}

	public String getLoginPage() {
		return getConfig().getBasic().getLoginPage();
	}

	public boolean isGoogleAdsEnabled() {
		return this.getConfig().getAdvancedConfiguration().isGoogleAdsEnabled();
	}
}
