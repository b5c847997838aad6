/*
 * Builds a WebupConfiguration from configuration.properties in a root folder, and also loads the
 * encodings table from a classpath resource. If configuration.properties.override is present in
 * the same folder, its keys replace the base values. loadConfig is the entry point. loadProperties
 * merges the two property sets and copies each option, with its own default, into the
 * configuration's groups. It then calls helpers that read the header, footer, head-insert,
 * HTTP-header and cookie-policy files under that root and build the menu pick lists. Every member
 * is static, so each loadConfig call fills a new configuration object that is passed from step to
 * step.
 */
package com.telbetix.webup.config;

import com.telbetix.service.config.ConfiguredLogo;
import com.telbetix.webup.config.group.LogosConfig;
import com.telbetix.webup.config.theme.Theme;
import com.telbetix.webup.encoding.TelbetixEncodings;
import com.telbetix.webup.encoding.TelbetixEncodingsParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.primefaces.model.DualListModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helper with no instance fields, so each call to loadConfig returns a new, independent
 * configuration.
 */
public class WebupConfigManager {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(WebupConfigManager.class);

	/**
	 * Base properties file name, resolved against the root path given to loadConfig; it is
	 * package-visible so other classes in this package can use the same name.
	 */
	static final String CONFIG_FILE_NAME = "configuration.properties";
	/**
	 * Fallback web background colour when its key is absent; the mobile colour uses its own
	 * literal fallback instead of this constant.
	 */
	static final String DEFAULT_BACKGROUND_COLOR = "f4f5f8";
	/**
	 * The header and head-insert files are read from resources/header under the root, while
	 * HTTP_HEADERS_FILE is looked up directly in the root folder.
	 */
	private static final String HEADER_FILE = "header.html";
	private static final String HEADER_MOBILE_FILE = "mobileHeader.html";
	private static final String INSERT_IN_HEAD_FILE = "insertInHead.txt";
	private static final String HTTP_HEADERS_FILE = "httpHeaders.txt";
	/**
	 * Optional file read after the base file; any key it defines replaces the base value through
	 * putAll, and keys it omits keep the base value.
	 */
	public static final String OVERRIDING_CONFIG_FILE_NAME = "configuration.properties.override";

	/**
	 * The resource name is resolved relative to TelbetixEncodingsParser's package. The empty
	 * TelbetixEncodings created first is always replaced by the parse result.
	 */
	public static TelbetixEncodings loadTelbetixEncodings() throws Exception {
		TelbetixEncodings telbetixEncodings = new TelbetixEncodings();
		// Try-with-resources closes the stream once parse returns or throws, and any exception
		// from parse propagates to the caller.
		try (InputStream is = TelbetixEncodingsParser.class
				.getResourceAsStream("encodings.xml")) {
			telbetixEncodings = TelbetixEncodingsParser.parse(is);
		}
		return telbetixEncodings;
	}

	/**
	 * Creates a fresh configuration and fills it from rootConfigPath. IOException from reading the
	 * property files propagates, and so do unchecked parse errors such as a bad number or enum
	 * name. Failures on the optional header, footer and similar files are only printed or logged,
	 * and those fields stay unset.
	 */
	public static WebupConfiguration loadConfig(String rootConfigPath)
			throws IOException {
		WebupConfiguration config = new WebupConfiguration();
		loadProperties(config, rootConfigPath);

		return config;
	}

	/**
	 * Opens the file for reading; on FileNotFoundException it prints the stack trace and returns
	 * null instead of throwing.
	 */
	private static InputStream configFileToStream(File configFile) {
		InputStream stream = null;
		try {
			stream = new FileInputStream(configFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * Reads both property files as UTF-8, merges them, and copies each option to its setter. Most
	 * flags use "true".equalsIgnoreCase, so an absent key, an empty value or any text other than
	 * true in any case gives false. The exceptions are keys given an explicit "true" default,
	 * which stay on unless set to something else.
	 */
	private static void loadProperties(WebupConfiguration config,
			String rootConfigPath) throws IOException {
		// Both files are looked up in the same root folder; only the override file is checked for
		// existence first.
		Path source = Paths.get(rootConfigPath, CONFIG_FILE_NAME);
		Path overridingSource = Paths.get(rootConfigPath, OVERRIDING_CONFIG_FILE_NAME);
		try (Reader input = new InputStreamReader(
				configFileToStream(source.toFile()), "UTF-8")) {
			Properties prop = new Properties();
			prop.load(input);
			// Example: a base file with k=1 and an override file with k=2 leave k=2, because
			// putAll writes the override entries over the base ones after both are loaded.
			if (Files.exists(overridingSource)) {
				try (Reader overridingInput = new InputStreamReader(configFileToStream(overridingSource.toFile()), "UTF-8")) {
					Properties ovveridingProps = new Properties();
					ovveridingProps.load(overridingInput);
					prop.putAll(ovveridingProps);
				}
			}

			// The raw login-mode string is stored as is, and its comma-separated parts become the
			// pick-list target. An absent key gives an empty list. There is no trimming, so "a, b"
			// yields "a" and " b".
			List<String> target = new ArrayList<String>();
			config.setLoginMode(prop.getProperty(WebupConfigOption.LOGIN_MODE
					.getPropertyName()));
			for (String lm : prop
					.getProperty(WebupConfigOption.LOGIN_MODE
							.getPropertyName()) == null ? new String[] {} : prop
					.getProperty(WebupConfigOption.LOGIN_MODE.getPropertyName())
					.split(",")) {
				target.add(lm);
			}
			// Login page, web and mobile timeouts are kept as strings and default to an empty
			// string, not null, when their keys are absent.
			config.getBasic()
					.setLoginPage(
							prop.getProperty(
									WebupConfigOption.LOGIN_PAGE
											.getPropertyName(), ""));
			config.getBasic().getAvailableLoginModules()
					.setTarget(target);
			config.getBasic()
					.setShowMaintenancePage(
							"true".equalsIgnoreCase(prop
									.getProperty(WebupConfigOption.MAINTENANCE_PAGE
											.getPropertyName())));
			config.getBasic()
					.setWebSessionTimeout(
							prop.getProperty(WebupConfigOption.WEB_SESSION_TIMEOUT
									.getPropertyName(), ""));
			config.getBasic().setMobileSessionTimeout(
					prop.getProperty(WebupConfigOption.MOB_SESSION_TIMEOUT
							.getPropertyName(), ""));
			config.getBasic().setForceTimeoutRuntimeSession(
					"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.FORCE_TIMEOUT_RUNTIME_SESSION
									.getPropertyName())));
			config.getErpB2b()
					.setTooltipEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.TOOLTIP_ENABLED
									.getPropertyName())));
			// Tooltip timeouts default to 1000 and 800. Long.parseLong throws
			// NumberFormatException on a non-numeric value, which is not caught here and ends the
			// whole load.
			config.getErpB2b().setTooltipLoadTimeout(Long.parseLong(prop.getProperty(WebupConfigOption.TOOLTIP_LOAD_TIMEOUT.getPropertyName(),"1000")));
			config.getErpB2b().setTooltipDetailTimeout(Long.parseLong(prop.getProperty(WebupConfigOption.TOOLTIP_DETAIL_TIMEOUT.getPropertyName(),"800")));
			// The default is the constant name of the default value held by
			// WebUPConfigController.tooltips_appearance_modes_value.
			config.getErpB2b().setTooltipAppearanceMode(prop.getProperty(WebupConfigOption.TOOLTIP_APPEARANCE_MODE.getPropertyName(), 
					WebUPConfigController.tooltips_appearance_modes_value.getDefaultValue().name()));
			config.getErpB2b()
					.setRightButtonEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.RIGHT_BTN_ENABLED
									.getPropertyName())));
			config.getErpB2b().setScrollOnHover("true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.SCROLL_ON_HOVER.getPropertyName(), "false")));
			config.getErpB2b()
			.setEditorAllowToSaveEnabled(
					"true".equalsIgnoreCase(prop.getProperty(
							WebupConfigOption.EDT_ALLOW_SAVE.getPropertyName())));
			// Printing is on by default. initMenuPicklists reads this flag later and drops the
			// global print item from all three menu targets when it is off.
			config.getErpB2b().setPrintEnabled("true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.PRINT_ENABLED.getPropertyName(), "true")));
			config.getErpB2b()
					.setSubPdfWithInternalViewer(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.SUB_PDF_WITH_INTERNAL_VIEWER
									.getPropertyName())));
			config.getErpB2b()
					.setDisableViewStackTraceError(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.DISABLE_VIEW_STACKTRACE_ERROR
									.getPropertyName())));
			config.getErpB2b()
					.setShowMdv(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.SHOW_MDV
									.getPropertyName())));
			// The editor user level falls back to the string "00" when the key is absent.
			config.getErpB2b().setEditorUsrlvl(prop.getProperty(WebupConfigOption.EDT_USR_LVL.getPropertyName(), "00"));
			config.getErpB2b()
					.setAddExtraColumnsEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.EXTRA_COLUMNS.getPropertyName())));
			// MenubarMode.valueOf needs an exact constant name, so an unknown value throws
			// IllegalArgumentException out of loadConfig. An absent key uses DEFAULT.
			config.getErpB2b()
					.setMenubarMode(
							MenubarMode.valueOf(prop.getProperty(WebupConfigOption.MENUBAR_MODE.getPropertyName(), MenubarMode.DEFAULT.toString())));
			config.getErpB2b()
					.setMenuSplHasHints(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.SPL_HINTS.getPropertyName())));
			config.getErpB2b()
					.setSpotLightEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.SPL_ENABLED.getPropertyName())));
			config.getErpB2b()
					.setObjectNavigationEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.OBJ_NAV_ENABLED.getPropertyName())));
			config.getErpB2b()
					.setToolbarState(
							prop.getProperty(WebupConfigOption.TOOLBAR_STATE.getPropertyName()));
			// A pipe-separated default template is used only when the key is absent; an empty
			// value in the file is kept as an empty string.
			config.getErpB2b()
					.setToolTemplate(
							prop.getProperty(WebupConfigOption.TOOLBAR_TEMPLATE.getPropertyName(), "Action()|ExpColl()|Export()|Data()|ViewAs()|Setup()|Util()|Help()"));
			config.getErpB2b()
					.setSectionType(
							prop.getProperty(WebupConfigOption.SECTION_TYPE.getPropertyName(), "ACC"));
			
			config.getErpB2b()
			.setEnvInfo(
					"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.ENV_INFO.getPropertyName())));
			config.getErpB2b()
			.setAppModuleEnabled(
					"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.APP_MODULE_ENABLED.getPropertyName())));

			config.getErpB2b()
			.setConapSelectorEnabled(
					"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.CONAP_SELECTOR_ENABLED.getPropertyName())));

			config.getErpB2b()
			.setBreadCrumbEnabled(
					"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.BREADCRUMB_ENABLED.getPropertyName())));
			config.getErpB2b()
					.setExternalWebMenuEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.EXTERNAL_WEB_MENU.getPropertyName())));

			config.getErpB2b()
					.setExternalMobileMenuEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.EXTERNAL_MOB_MENU.getPropertyName())));

			config.getErpB2b().setForceExternalMenuCollapseOnClick("true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.FORCE_EXT_MENU_COLLAPSE.getPropertyName())));
			config.getErpB2b().setExternalMenuAsAcc("true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.EXTERNAL_MENU_AS_ACC.getPropertyName(), "true")));
			
			config.getErpB2b()
					.setTopBarWebMenuEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.TOP_BAR_WEB_MENU.getPropertyName())));
			config.getErpB2b()
					.setTitleEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.TITLE.getPropertyName())));
			config.getErpB2b()
					.setViewZoomExpButtons(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.ZOOM_EXP_BTNS.getPropertyName(), "true")));
			config.getErpB2b()
					.setShowBackToTop(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.BACK_TO_TOP.getPropertyName(), "true")));
			config.getErpB2b()
					.setErpCSSEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.ERP_CSS
									.getPropertyName())));
			config.getErpB2b()
					.setDashboardModeCSSEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.DASHBOARD_MODE_CSS
									.getPropertyName())));
			// The theme defaults to the file name of Theme.getDefaultTheme().
			config.getErpB2b()
					.setTheme(
							prop.getProperty(WebupConfigOption.THEME
									.getPropertyName(), Theme.getDefaultTheme()
									.getFileName())
					);
			config.getErpB2b()
					.setObjectSearchFun(
							prop.getProperty(WebupConfigOption.OBJ_SEARCH_FUN
									.getPropertyName()));
			config.getErpB2b()
					.setObjectComboFun(
							prop.getProperty(WebupConfigOption.OBJ_COMBO_FUN
									.getPropertyName()));
			config.getErpB2b()
					.setSwipeEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.SWIPE
									.getPropertyName(), "true")));
			config.getErpB2b()
					.setScrollByButtonsEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.SCROLL_BY_BTN.getPropertyName())));
			config.getErpB2b()
					.setHideF13filters(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.HIDE_F13_FILTERS
									.getPropertyName())));
			config.getErpB2b()
					.setChooseSetupEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.CHOOSE_SETUP
									.getPropertyName())));
			config.getErpB2b()
					.setOverlayToolbar(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.OVERLAY_TLB
									.getPropertyName())));

			// Forced toolbar view and the fixed start menus are copied as raw strings, so an
			// absent key leaves them null.
			config.getErpB2b()
					.setForceToolbarView(
							prop.getProperty(WebupConfigOption.FORCE_TOOLBAR_VIEW
									.getPropertyName()));

			config.getErpB2b()
					.setFixWebStartMenu(
							prop.getProperty(WebupConfigOption.FIX_WEB_START_MENU
									.getPropertyName()));
			config.getErpB2b()
					.setFixMobStartMenu(
							prop.getProperty(WebupConfigOption.FIX_MOB_START_MENU
									.getPropertyName()));
			// The left menu is hidden on start by default; only a value other than true, in any
			// case, shows it.
			config.getErpB2b()
					.setLeftMenuHiddenOnStart(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.LEFT_MENU_HIDDEN_ON_START
									.getPropertyName(), "true")));

			config.getErpB2b()
					.setDisableColumnMenu(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.DISABLE_COLUMN_MENU
									.getPropertyName())));
			config.getErpB2b()
					.setDisableAddToList(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.DISABLE_ADD_TO_LIST
									.getPropertyName())));
			
			config.getAdvancedConfiguration()
					.setFooterEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.FOOTER_ENABLED
									.getPropertyName())));

			config.getAdvancedConfiguration()
					.setForceDeviceView(
							prop.getProperty(WebupConfigOption.FORCE_DEV_VIEW
									.getPropertyName()));
			
			config.getAdvancedConfiguration()
			.setOpenVSCodeUrl(
					prop.getProperty(WebupConfigOption.OPEN_VSCODE_URL
							.getPropertyName()));
			
			// This key is looked up by its literal name rather than through WebupConfigOption, and
			// it defaults to on.
			config.getAdvancedConfiguration()
			.setTabletAsMobile("true".equalsIgnoreCase(prop.getProperty("tabletAsMobile", "true")));

			config.getAdvancedConfiguration()
					.setGoogleTagID(
							prop.getProperty(WebupConfigOption.GOOGLE_TAG_ID
									.getPropertyName()));
			config.getAdvancedConfiguration().setGoogleAdsEnabled(
					"true".equalsIgnoreCase(prop.getProperty(
							WebupConfigOption.GOOGLEADS_ENABLED.getPropertyName(), "false")));
			config.getAdvancedConfiguration()
					.setGoogleMapsKey(
							prop.getProperty(WebupConfigOption.GOOGLE_MAP_KEY
									.getPropertyName()));
			config.getAdvancedConfiguration()
			.setGeocodingKey(
					prop.getProperty(WebupConfigOption.GEOCODING_KEY
							.getPropertyName()));
			config.getAdvancedConfiguration()
					.setGeolocalizationEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.GEOLOCALIZATION
									.getPropertyName())));
			
			config.getAdvancedConfiguration()
			.setOfflineMode("true".equalsIgnoreCase(prop
					.getProperty(WebupConfigOption.OFFLINE_MODE
							.getPropertyName())));
		
			// The long-fun cache and the image cache default to on, while the XML cache and the
			// image search path store default to off.
			config.getAdvancedConfiguration()
				.setEnableLongFunCache("true".equalsIgnoreCase(prop
						.getProperty(WebupConfigOption.LONG_FUN_CACHE
								.getPropertyName(), "true")));
			
			config.getAdvancedConfiguration()
				.setCacheXml("true".equalsIgnoreCase(prop
						.getProperty(WebupConfigOption.XML_CACHE
								.getPropertyName(), "false")));
			
			config.getAdvancedConfiguration()
				.setEnableImageCache("true".equalsIgnoreCase(prop
						.getProperty(WebupConfigOption.IMAGE_CACHE
								.getPropertyName(), "true")));
			
			config.getAdvancedConfiguration()
				.setEnableImageSearchPathInfoStore("true".equalsIgnoreCase(prop
						.getProperty(WebupConfigOption.IMAGE_SEARCH_PATH_INFO_STORE
								.getPropertyName(), "false")));
			
			config.getAdvancedConfiguration()
				.setMobAskSaveCredentials("true".equalsIgnoreCase(prop
						.getProperty(WebupConfigOption.MOB_SAVE_CREDENTIALS
								.getPropertyName(), "true")));
			
			// The cookie banner flag goes to its own group; the banner and extended texts are
			// filled in later by loadCookiePolicy.
			config.getCookiePolicyConfig().setCookieBannerEnabled("true".equalsIgnoreCase(prop
					.getProperty(WebupConfigOption.COOKIE_BANNER
							.getPropertyName(), "false")));
			
			// The custom title defaults to "Web.UP" when the key is absent.
			config.getAdvancedConfiguration()
					.setCustomTitle(
							prop.getProperty(WebupConfigOption.CUSTOM_TITLE
									.getPropertyName(), "Web.UP"));
			
			// The comparison is written the other way round from the other flags. Because
			// getProperty is given the default "true", the value is never null and the result
			// matches the other flags.
			config.getAdvancedConfiguration().setKeepAliveWebSession(prop.getProperty(
					WebupConfigOption.KEEP_ALIVE_WEB_SESSION.getPropertyName(),
					"true").equalsIgnoreCase("true"));
			
			config.getAdvancedConfiguration()
			.setPingEnabled(
					"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.PING
							.getPropertyName(),
							"true")));
			config.getAdvancedConfiguration()
					.setFunInURLEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.FUN_IN_URL
									.getPropertyName(), "true")));
			config.getAdvancedConfiguration()
					.setTxtInDates(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.TXT_IN_DATES
									.getPropertyName())));
			config.getAdvancedConfiguration()
			.setDynDates(
					"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.DYN_DATES
							.getPropertyName(), "false")));
			config.getAdvancedConfiguration()
					.setSpeechEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.SPEECH
									.getPropertyName(), "true")));
			// This property value is a fallback. loadInsertInHead, called after all properties are
			// copied, replaces it only if the head-insert file is read successfully.
			config.getAdvancedConfiguration()
					.setInsertInHead(
							prop.getProperty(WebupConfigOption.INSERT_IN_HEAD
									.getPropertyName(), ""));
			config.getAdvancedConfiguration()
			.setMenubarEnabled(
					"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.MENUBAR_ENABLED
							.getPropertyName())));
			config.getAdvancedConfiguration()
			.setCustomHeaderEnabled(
					"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.CUSTOM_HEADER_ENABLED
							.getPropertyName())));
			config.getAdvancedConfiguration()
			.setCustomMobileHeaderEnabled(
					"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.CUSTOM_MOBILE_HEADER_ENABLED
							.getPropertyName())));
			config.getAdvancedConfiguration()
					.setTestBadgeEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.TEST_BADGE
									.getPropertyName())));
			config.getAdvancedConfiguration()
					.setTestBadgeCustomText(prop
							.getProperty(WebupConfigOption.TEST_BADGE_TEXT
									.getPropertyName(), ""));
			config.getAdvancedConfiguration()
					.setMobileHeaderEnabled(
							"true".equalsIgnoreCase(prop
									.getProperty(WebupConfigOption.MOBILE_HEAD_ENABLED
											.getPropertyName())));

			config.getAdvancedConfiguration().setTelbetixProvider(prop.getProperty(WebupConfigOption.TELBETIX_PROVIDER.getPropertyName()));
			config.getAdvancedConfiguration().setForceDefaultProvider("true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.FORCE_DEFAULT_PROVIDER.getPropertyName(), "false")));
			config.getAdvancedConfiguration()
					.setH53ServiceEndpoint(
							prop.getProperty(WebupConfigOption.H53SERVICE_EDPOINT
									.getPropertyName()));
			config.getAdvancedConfiguration()
					.setRdsPrintingServiceEndpoint(
							prop.getProperty(WebupConfigOption.RDS_PRINTING_SERVICE_ENDPOINT
									.getPropertyName()));
			
			// The table protocol falls back to the string "DEFAULT".
			config.getAdvancedConfiguration()
				.setTblProtocol(prop.getProperty(WebupConfigOption.TBL_PROTOCOL.getPropertyName(), "DEFAULT"));
			
			config.getAdvancedConfiguration()
				.setStandardHeartbeatImplRestored("true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.STANDARD_HEARTBEAT_IMPL_RESTORED.getPropertyName())));
			
			config.getDebug()
					.setDevModePassword(
							prop.getProperty(WebupConfigOption.DEV_MODE_PASSWORD
									.getPropertyName()));
			config.getDebug()
					.setToolbarDebugEnabled(
							"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.TOOLBAR_DEBUG
									.getPropertyName())));
			
			config.getDebug()
			.setPerformanceWarningsEnabled(
					"true".equalsIgnoreCase(prop.getProperty(WebupConfigOption.PERFORMANCE_WARNINGS
							.getPropertyName())));
			
			// Connection settings are copied as plain strings, so absent keys leave them null.
			config.getAdvancedConnection().setUserName(
					prop.getProperty(WebupConfigOption.USER.getPropertyName()));
			config.getAdvancedConnection().setPassword(
					prop.getProperty(WebupConfigOption.PASSWORD
							.getPropertyName()));
			config.getAdvancedConnection().setEnvironment(
					prop.getProperty(WebupConfigOption.ENV.getPropertyName()));
			config.getAdvancedConnection()
					.setServerName(
							prop.getProperty(WebupConfigOption.SYSTEM
									.getPropertyName()));
			config.getExtra()
					.setRestrictedAccess(
							"true".equalsIgnoreCase(prop
									.getProperty(WebupConfigOption.RESTRICTED_ACCESS
											.getPropertyName())));
			// A missing key yields the 280 default through getProperty. A non-numeric value is
			// caught below, so it also leaves 280.
			int ccsId = 280;
			try {
				ccsId = Integer.parseInt(prop.getProperty(
						WebupConfigOption.CCSID.getPropertyName(), "280"));
			} catch (NumberFormatException e) {
				// invalid value: keep the default CCSID
			}
			config.getAdvancedConnection().setCcsid(ccsId);
			// A blank or whitespace-only resource root falls back to rootConfigPath. Paths built
			// later in loadExtResources then start from the configuration folder itself.
			String extResourceRoot = prop.getProperty(WebupConfigOption.EXT_RESOURCE_ROOT
					.getPropertyName(), "");
			if (extResourceRoot.trim().isEmpty()) {
				extResourceRoot = rootConfigPath;
			}
			config.getExternalResources().setExtResourceRoot(extResourceRoot);
			config.getExternalResources().setIconsPath(
					prop.getProperty(WebupConfigOption.ICONS_PATH
							.getPropertyName()));
			config.getExternalResources().setImagesPath(
					prop.getProperty(WebupConfigOption.IMAGES_PATH
							.getPropertyName()));
			config.getExternalResources().setGeoMapsPath(
					prop.getProperty(WebupConfigOption.GEO_MAPS_PATH
							.getPropertyName()));
			// External resource keys carry an "er." prefix before the option's property name.
			// loadExtResources also gathers these prefixed keys into a generic name-to-path map.
			config.getExternalResources().setCssFileName(
					prop.getProperty("er."
							+ WebupConfigOption.WEB_CSS_FILENAME
									.getPropertyName()));
			config.getExternalResources().setKupJsonFileName(
					prop.getProperty("er."
							+ WebupConfigOption.WEB_KUP_JSON_FILENAME
									.getPropertyName()));
			config.getExternalResources().setMobileCSSFileName(
					prop.getProperty("er."
							+ WebupConfigOption.MOB_CSS_FILENAME
									.getPropertyName(), ""));
			config.getExternalResources().setLanguages(
					prop.getProperty("er."
							+ WebupConfigOption.LANGUAGES.getPropertyName()));
			config.getExternalResources().setPhoneLayouts(
					prop.getProperty("er."
							+ WebupConfigOption.PHONE_LAYOUT
									.getPropertyName()));
			config.getExternalResources().setPaypalConf(
					prop.getProperty("er."
							+ WebupConfigOption.PAYPAL.getPropertyName(), ""));
			// Google and RDS access files fall back to fixed resource paths, while PayPal, favicon
			// and mobile CSS fall back to an empty string.
			config.getExternalResources().setGoogleConf(
					prop.getProperty("er."
							+ WebupConfigOption.GOOGLE.getPropertyName(),
							"/resources/google/google.properties"));

			config.getExternalResources().setFavIcon(
					prop.getProperty("er."
							+ WebupConfigOption.FAV_ICON.getPropertyName(), ""));
			config.getExternalResources().setRdsAccessInfoPath(
					prop.getProperty("er."
							+ WebupConfigOption.RDS_ACCESS_INFO_PATH
									.getPropertyName(), "/resources/rds/access.properties"));
			config.getLogos().setDirectLogoFileName(
					prop.getProperty("er."
							+ WebupConfigOption.DIRECT_LOGO.getPropertyName()));
			config.getLogos().setMenuLogoFileName(
					prop.getProperty("er."
							+ WebupConfigOption.MENU_LOGO.getPropertyName()));
			config.getLogos().setFunLogoFileName(
					prop.getProperty("er."
							+ WebupConfigOption.FUN_LOGO.getPropertyName()));
			config.getLogos().setUserProfileLogoFileName(prop.getProperty("er." + WebupConfigOption.USRPRF_LOGO.getPropertyName()));
			config.getLogos().setFunRolesLogoFileName(prop.getProperty("er." + WebupConfigOption.FUN_ROLES_LOGO.getPropertyName()));
			// The serialized more-logos value is passed to LogosConfig unchanged, and is null when
			// the key is absent.
			String moreLogosSerialized = prop.getProperty(
					"er." + WebupConfigOption.MORE_LOGOS.getPropertyName());
			config.getLogos().setMoreLogos(LogosConfig.deserializeMoreLogos(moreLogosSerialized));
			config.getBackground().setLoginBackGroundFileName(
					prop.getProperty("er."
							+ WebupConfigOption.LOGIN_BACKGROUND_FILENAME
									.getPropertyName()));
			// The literal webFixedColor key, when present, takes precedence over the
			// background-mode key: true gives FIXED_COLOR and any other value gives IMAGE. If
			// neither key is present the mode is DEFAULT. The mode key itself must hold an exact
			// BackgroundMode constant name, or valueOf throws.
			if (prop.containsKey("webFixedColor")) {
				if ("true".equalsIgnoreCase(prop.getProperty("webFixedColor"))) {
					config.getBackground().setWebBckMode(WebUPConfigController.BackgroundMode.FIXED_COLOR);
				} else {
					config.getBackground().setWebBckMode(WebUPConfigController.BackgroundMode.IMAGE);
				}
			} else if (prop.containsKey(WebupConfigOption.WEB_BACKGROUND_MODE.getPropertyName())) {
				config.getBackground().setWebBckMode(WebUPConfigController.BackgroundMode.valueOf(prop.getProperty(WebupConfigOption.WEB_BACKGROUND_MODE.getPropertyName())));
			} else {
				config.getBackground().setWebBckMode(WebUPConfigController.BackgroundMode.DEFAULT);
			}
			config.getBackground().setWebBackgroundColor(prop.getProperty(WebupConfigOption.WEB_BACKGROUND_COLOR.getPropertyName(), 
					DEFAULT_BACKGROUND_COLOR));
			
			config.getBackground().setBackGroundFileName(
					prop.getProperty("er."
							+ WebupConfigOption.BACKGROUND_FILENAME
									.getPropertyName()));
			
			// The mobile background has no webFixedColor-style key; an absent mode key gives
			// DEFAULT and the colour falls back to its own literal.
			if (prop.containsKey(WebupConfigOption.MOB_BACKGROUND_MODE.getPropertyName())) {
				config.getBackground().setMobBckMode(WebUPConfigController.BackgroundMode.valueOf(prop.getProperty(WebupConfigOption.MOB_BACKGROUND_MODE.getPropertyName())));
			} else {
				config.getBackground().setMobBckMode(WebUPConfigController.BackgroundMode.DEFAULT);
			}
			config.getBackground().setMobBackgroundColor(prop.getProperty(WebupConfigOption.MOB_BACKGROUND_COLOR.getPropertyName(), 
					"fdfdfd"));
						
			// Custom resources are read from er.CustomRes0 upward, at most indices 0 to 999,
			// stopping at the first missing index. With CustomRes0 and CustomRes2 but no
			// CustomRes1, only the first is added. These keys also enter the map built by
			// loadExtResources.
			for(int i=0; i<1000; i++ ) {
				String value = prop.getProperty("er.CustomRes" + i, null);
				if (value==null) {
					break;
				}
				config.getCustomExternalResources().add(value);
			}
			// Uses the resolved root stored in the external resources group, so the rootConfigPath
			// fallback above applies to every mapped path.
			config.getExternalResources().setExtResources(
					loadExtResources(config.getExternalResources().getExtResourceRoot(), prop));
			// These steps run after every property is copied. The head-insert file can replace the
			// property value set earlier, and the menu pick lists read the print flag set above.
			loadInsertInHead(config, rootConfigPath);
			loadHttpHeaders(config, rootConfigPath);
			loadHeader(config, rootConfigPath);
			loadFooter(config, rootConfigPath);
			initMenuPicklists(config, prop);
			loadCookiePolicy(config, rootConfigPath);
		}
	}

	/**
	 * Creates resources/footer when it is missing, and reads footer.html only if the folder exists
	 * or was created. The bytes are decoded with the platform default charset. If the file is
	 * missing, the stack trace is printed and the custom footer stays unset.
	 */
	private static void loadFooter(WebupConfiguration config, String rootConfigPath) {
		Path sourcePath = Paths.get(rootConfigPath,
				"resources",  "footer");
		File footerFolder = sourcePath.toFile();
		if (footerFolder.exists() || footerFolder.mkdirs()) {
			try {
				config.setCustomFooter(new String(
						Files.readAllBytes(sourcePath.resolve("footer.html"))));
			} catch (IOException e) {
				e.printStackTrace();
			};
		}
		
	}

	/**
	 * The desktop and mobile header files are read in separate try blocks, so one failing does not
	 * stop the other. No folder is created here, and the bytes use the platform default charset
	 * rather than UTF-8.
	 */
	private static void loadHeader(WebupConfiguration config, String rootConfigPath) {
		Path sourcePath = Paths.get(rootConfigPath,
				"resources", "header", HEADER_FILE);
		try {
			config.setCustomHeader(new String(
					Files.readAllBytes(sourcePath)));
		} catch (IOException e) {
			e.printStackTrace();
		};
		
		Path mobileSourcePath = Paths.get(rootConfigPath,
				"resources", "header", HEADER_MOBILE_FILE);
		try {
			config.setCustomMobileHeader(new String(
					Files.readAllBytes(mobileSourcePath)));
		} catch (IOException e) {
			e.printStackTrace();
		};
	}
	/**
	 * Creates resources/cookies when missing. Both texts are read in one try, so if banner.html is
	 * missing the extended text is not read either, and the failure is logged only at debug level.
	 */
	private static void loadCookiePolicy(WebupConfiguration config, String rootConfigPath) {
		Path sourcePath = Paths.get(rootConfigPath,
				"resources",  "cookies");
		File cookieFolder = sourcePath.toFile();
		if (cookieFolder.exists() || cookieFolder.mkdirs()) {
			try {
				config.getCookiePolicyConfig().setCookiePolicyBannerText(new String(
						Files.readAllBytes(sourcePath.resolve("banner.html"))));
				config.getCookiePolicyConfig().setCookiePolicyCompleteText(new String(
						Files.readAllBytes(sourcePath.resolve("extended.html"))));
			} catch (IOException e) {
				LOGGER.debug("Error loading CookiePolicy file (it can be empty)", e);
			}
		}
	}
	
	/**
	 * A missing or unreadable file is logged at debug level and leaves the value taken from the
	 * properties in place.
	 */
	private static void loadInsertInHead(WebupConfiguration config, String rootConfigPath) {
		Path sourcePath = Paths.get(rootConfigPath,
				"resources", "header", INSERT_IN_HEAD_FILE);
		try {
			config.getAdvancedConfiguration().setInsertInHead(new String(
					Files.readAllBytes(sourcePath)));
		} catch (IOException e) {
			LOGGER.debug("Error loading InsertInHead file (it can be empty)", e);
		};
	}
	
	/**
	 * When the file exists, its content is used unchanged. Otherwise a default pair of header
	 * lines is written to the file for later runs and also set on the configuration directly. A
	 * write failure is logged, but the configuration still gets the default headers.
	 */
	private static void loadHttpHeaders(WebupConfiguration config, String rootConfigPath) {
		Path sourcePath = Paths.get(rootConfigPath,
				HTTP_HEADERS_FILE);
		if (Files.exists(sourcePath)) {
			try {
				config.getAdvancedConfiguration().setHttpHeaders(new String(
						Files.readAllBytes(sourcePath)));
			} catch (IOException e) {
				LOGGER.error("Error reading httpHeaders file", e);
			};
		} else {
			try {
				Files.write(sourcePath, "Content-Security-Policy: frame-ancestors 'self'\nX-Frame-Options: SAMEORIGIN".getBytes());
			} catch (IOException e) {
				LOGGER.error("Error writing httpHeaders file", e);
			} 
			config.getAdvancedConfiguration().setHttpHeaders("Content-Security-Policy: frame-ancestors 'self'\nX-Frame-Options: SAMEORIGIN");			
		}
	}
	

	/**
	 * Maps every er. key with a non-empty value to a path: the prefix is stripped and the value is
	 * joined to extResourceRoot by plain concatenation. Example: root /cfg/ and er.Css=site.css
	 * give Css -> /cfg/site.css. Any path separator must therefore come from the root or the
	 * value.
	 */
	private static Map<String, String> loadExtResources(String extResourceRoot, Properties prop) {
		Map<String, String> extResources = new HashMap<String, String>();
		Enumeration<?> e = prop.propertyNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String v = prop.getProperty(key);
			if (key.startsWith("er.") && null != v && !v.isEmpty()) {
				// Keys starting with er.MoreLogos instead add one entry per deserialized logo,
				// keyed Logo plus its id. Because the enumeration order of Properties is not
				// defined, a plain er. key that maps to the same Logo name can overwrite or be
				// overwritten either way.
				if (key.startsWith("er.MoreLogos")) {
					List<ConfiguredLogo> moreLogos = LogosConfig.deserializeMoreLogos(prop.getProperty(key));
					for (ConfiguredLogo moreLogo : moreLogos) {
						extResources.put("Logo" + moreLogo.getId(), extResourceRoot + moreLogo.getPath());
					}
				}else {
					extResources.put(key.substring(3), extResourceRoot
							+ prop.getProperty(key));
				}
			}
		}
		return extResources;
	}

	/**
	 * Builds three pick-list models. Each target holds the configured buttons, and each source
	 * holds every other TelbetixMenuItem.
	 */
	private static void initMenuPicklists(WebupConfiguration config, Properties prop) {
		// The helpers derive the configured buttons from the properties. remove is called on these
		// lists below, so they must support removal.
		List<TelbetixMenuItem> topmenuTarget = ConfigMenuHelper.getTopmenuButtons(prop);
		List<TelbetixMenuItem> slideTarget = ConfigMenuHelper.getSliderButtons(prop);
		List<TelbetixMenuItem> collapsedSlideTarget = ConfigMenuHelper.getSliderCollapsedButtons(prop);
		
		// When printing is off, the global print item is taken out of every target, so it ends up
		// in every source built below.
		if (!config.getErpB2b().isPrintEnabled()) {
			topmenuTarget.remove(TelbetixMenuItem.GLOBAL_PRINT);
			slideTarget.remove(TelbetixMenuItem.GLOBAL_PRINT);
			collapsedSlideTarget.remove(TelbetixMenuItem.GLOBAL_PRINT);
		}
		
		List<TelbetixMenuItem> topmenuSource = new ArrayList<TelbetixMenuItem>();
		List<TelbetixMenuItem> slideSource = new ArrayList<TelbetixMenuItem>();
		List<TelbetixMenuItem> collapsedSlideSource = new ArrayList<TelbetixMenuItem>();
		
		// Each item missing from a target is inserted at index 0, so every source lists its items
		// in reverse enum declaration order. Example: with values A, B, C and target [B], the
		// source becomes [C, A].
		Arrays.stream(TelbetixMenuItem.values())
			.forEach(item -> {
				if (!topmenuTarget.contains(item)) {
					// Add to source if not in target
					topmenuSource.add(0, item);
				}
				if (!slideTarget.contains(item)) {
					slideSource.add(0, item);
				}
				if (!collapsedSlideTarget.contains(item)) {
					collapsedSlideSource.add(0, item);
				}
			});

		// DualListModel pairs each source with its target for a pick-list editor; the three models
		// are stored on the ERP group.
		config.getErpB2b().setTopmenuButtons(
				new DualListModel<TelbetixMenuItem>(
						topmenuSource,
						topmenuTarget));
		
		config.getErpB2b().setSliderButtons(
				new DualListModel<TelbetixMenuItem>(
						slideSource,
						slideTarget));
		
		config.getErpB2b().setSliderCollapsedButtons(
				new DualListModel<TelbetixMenuItem>(
						collapsedSlideSource,
						collapsedSlideTarget));
		
	}
}
