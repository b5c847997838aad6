/*
 * A view-scoped JSF backing bean for the configuration page. At construction it loads the
 * configuration from the root config path. It also scans the login folder for login-module
 * property files, reads the header, footer, head insert and HTTP headers through configHelper, and
 * lists the themes. The page edits the shared config object and the login modules in place,
 * reading option descriptions and fixed choice lists from the getters. Saving rewrites
 * configuration.properties line by line, then the header, footer, cookie, head and header files. A
 * full save also reconfigures webUPConfig, ends the session and redirects to the context root.
 */
package com.telbetix.webup.config;

import com.telbetix.annotation.ClearDecCache;
import com.telbetix.service.config.ConfiguredLogo;
import com.telbetix.user.loginModules.DirectLogin;
import com.telbetix.user.loginModules.FunLogin;
import com.telbetix.user.loginModules.IdpLogin;
import com.telbetix.user.loginModules.LoginModule;
import com.telbetix.user.loginModules.LoginModuleInfo;
import com.telbetix.user.loginModules.LoginType;
import com.telbetix.user.loginModules.RolesFunLogin;
import com.telbetix.user.loginModules.UserProfileLogin;
import com.telbetix.webup.config.group.LogosConfig;
import com.telbetix.webup.config.theme.Theme;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.FileWriterWithEncoding;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.primefaces.context.RequestContext;
import org.primefaces.event.FileUploadEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Named and view-scoped, so one instance lives as long as the user stays on the configuration
 * view. That instance keeps the edited config, the login module list and the new-module form
 * across ajax requests. It implements Serializable because view-scoped beans may be stored with
 * the view state.
 */
@Named
@ViewScoped
public class WebUPConfigController implements Serializable {
    /**
     * The four background modes a page can select from.
     */
    public static enum BackgroundMode {
        DEFAULT, FIXED_COLOR, IMAGE, GRADIENT
    }

    /**
     * Lower-case constant names are used as is: their name() strings become the dropdown values
     * and can be written back as the tooltip appearance mode. The default is rightclick.
     */
    public static enum tooltips_appearance_modes_value {
        hover, rightclick;
        public static tooltips_appearance_modes_value getDefaultValue() {
            return rightclick;
        }
    }

    /**
     * Base logo choices. They are built once in the static block and never changed afterwards,
     * because getLoghi copies them into a new list before appending per-configuration logos.
     */
    private final static List<SelectItem> LOGHI = new LinkedList<>();
    /**
     * These select lists are static and filled once per class load. The getters return the same
     * list objects to every bean instance, so callers must treat them as read-only.
     */
    private final static List<SelectItem> HASHING_ALGORITHMS;
    private final static List<SelectItem> LOGIN_MODULE_TYPES = new LinkedList<>();
    private final static List<SelectItem> USRLVL = new LinkedList<>();
    private final static List<SelectItem> LOGIN_PAGE = new LinkedList<>();
    private final static List<SelectItem> TOOLTIPS_APPEARANCE_MODES = new LinkedList<>();

	private final static Logger LOGGER = LoggerFactory.getLogger(WebUPConfigController.class);
    private static final long serialVersionUID = 1L;

    static {
        // Each value is "er." plus the option's property name. This is the same key saveConfig
        // writes for the corresponding logo file, so the selected value names a stored property.
        // The first entry has an empty label.
        LOGHI.add(new SelectItem("er." + WebupConfigOption.EMPTY_LOGO.getPropertyName(), ""));
        LOGHI.add(new SelectItem("er." + WebupConfigOption.DIRECT_LOGO.getPropertyName(), "Logo 1"));
        LOGHI.add(new SelectItem("er." + WebupConfigOption.FUN_LOGO.getPropertyName(), "Logo 2"));
        LOGHI.add(new SelectItem("er." + WebupConfigOption.USRPRF_LOGO.getPropertyName(), "Logo 3"));
        LOGHI.add(new SelectItem("er." + WebupConfigOption.FUN_ROLES_LOGO.getPropertyName(), "Logo 4"));

		// Type names offered when creating a login module. They match the cases of the type switch
		// in loadLoginModuleList; GOOGLE is not offered but is still accepted when reading files.
		LOGIN_MODULE_TYPES.add(new SelectItem("DIRECT"));
        LOGIN_MODULE_TYPES.add(new SelectItem("FUN"));
        LOGIN_MODULE_TYPES.add(new SelectItem("ROLESFUN"));
        LOGIN_MODULE_TYPES.add(new SelectItem("USRPRF"));
        LOGIN_MODULE_TYPES.add(new SelectItem("IDP"));
        
        HASHING_ALGORITHMS = new LinkedList<>();
        // The first choice's value is a single space, which gives the dropdown an entry that
        // selects no algorithm.
        HASHING_ALGORITHMS.add(new SelectItem(" "));
        HASHING_ALGORITHMS.add(new SelectItem("MD5"));
        HASHING_ALGORITHMS.add(new SelectItem("SHA1"));
        HASHING_ALGORITHMS.add(new SelectItem("SHA256"));
        HASHING_ALGORITHMS.add(new SelectItem("SHA384"));
        HASHING_ALGORITHMS.add(new SelectItem("SHA512"));
        
        // User levels 00 to 03, with identical value and label. These are the only levels the
        // editor user-level field offers.
        USRLVL.add(new SelectItem("00", "00"));
        USRLVL.add(new SelectItem("01", "01"));
        USRLVL.add(new SelectItem("02", "02"));
        USRLVL.add(new SelectItem("03", "03"));
        
        // The empty value is labelled JSF. saveConfig writes a null login page as an empty string
        // through Objects.toString, so an unset value and this choice are stored the same way. The
        // value "01" is labelled Ketchup.
        LOGIN_PAGE.add(new SelectItem("", "JSF"));
        LOGIN_PAGE.add(new SelectItem("01", "Ketchup"));

        // The choices follow the enum's declaration order, giving hover then rightclick.
        for (tooltips_appearance_modes_value value : tooltips_appearance_modes_value.values()) {
            TOOLTIPS_APPEARANCE_MODES.add(new SelectItem(value.name()));
         }
    }

    /**
     * Lazy CDI lookups. In loadLoginModuleList get() is called once per properties file whose type
     * matches, and the result is filled with that file's properties.
     */
    @Inject
    private Instance<DirectLogin> directLogin;
    @Inject
    private Instance<FunLogin> funLogin;
    @Inject
    private Instance<RolesFunLogin> rolesFunLogin;
    @Inject
    private Instance<UserProfileLogin> userProfileLogin;
    /**
     * Serves both the IDP and the GOOGLE type strings found in module files.
     */
    @Inject
    private Instance<IdpLogin> idpLogins;

    /**
     * The working configuration edited by the page. init replaces it with the loaded one. Every
     * save method serializes from this object, so whatever the page has bound into it is what gets
     * written.
     */
    private WebupConfiguration config;

    /**
     * Rebuilt from scratch on each scan of the login folder. References taken before a reload
     * point to the old list.
     */
    private List<LoginModule> loginModules;
    /**
     * Backs the create-module form. prepareNewLogin resets it to a DIRECT module with defaults,
     * both at init and after each successful creation.
     */
    private LoginModule newLoginModule;

    @Inject
    private WebUPConfig webUPConfig;
    @Inject
    private ConfigHelper configHelper;
    /**
     * Fired with a module's cache ID in clearLoginModuleCache. Only observers qualified with
     * ClearDecCache receive the string.
     */
    @Inject
    @ClearDecCache
    private Event<String> clearDecCacheEvent;

    /**
     * Theme file names for the theme dropdown: the four built-in themes followed by custom .css
     * files. loadThemes rebuilds it, including after each upload.
     */
    private List<SelectItem> themes;

    /**
     * Opens a configuration file for reading. If the file is missing it prints the stack trace and
     * returns null instead of throwing.
     */
    private static InputStream configFileToStream(File configFile) {
        try {
            return new FileInputStream(configFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens a UTF-8 writer that overwrites the whole file rather than appending. On an IOException
     * it prints the stack trace and returns null.
     */
    private static BufferedWriter configFileToWriter(File configFile) {
        try {
            return new BufferedWriter(new FileWriterWithEncoding(configFile, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the text after the last dot, compared case-insensitively by the caller. For example
     * "prod.test.properties" gives "properties", "README" gives "" and "name." gives "".
     */
    private static String getFileExtension(String name) {
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex >= 0) {
            return name.substring(dotIndex + 1);
        } else {
            return "";
        }
    }

    /**
     * The colour is chosen only when the first key equals VO and the second equals COD_AGG,
     * ignoring case. The third key is then matched exactly against five fixed codes. For example
     * {"vo","cod_agg","000011"} gives "#FF0000", while {"VO","COD_AGG","000099"} or a different
     * first key gives null. The array needs at least two elements, and three once the first two
     * match.
     */
    public static String transform(String[] keys) {
        String color = null;
        if ("VO".equalsIgnoreCase(keys[0]) && "COD_AGG".equalsIgnoreCase(keys[1])) {
            String codice = keys[2];
            if (null != codice) {
                switch (codice) {
                case "000010":
                    color = "#FFFF33";
                    break;
                case "000011":
                    color = "#FF0000";
                    break;
                case "000012":
                    color = "#33CC33";
                    break;
                case "000013":
                    color = "#FFA500";
                    break;
                case "000014":
                    color = "#0066FF";
                    break;
                default:
                    break;
                }
            }
        }
        return color;
    }

    /**
     * Appends a placeholder "/" entry to the custom resources. saveConfig writes each entry as
     * er.CustomRes followed by its list index, so the new entry takes the next number.
     */
    public void addNewExtRes() {
        config.getCustomExternalResources().add("/");
    }

    /**
     * @return option description text, to be displayed in configuration page
     */
    public String getAddExtraColumnsEnabledC() {
        return WebupConfigOption.EXTRA_COLUMNS.getDescription();
    }

    /**
     * Like the getters around it, this returns one option's description text. The page shows it,
     * and saveConfig writes the same text as a "# " comment line before that option's value.
     */
    public String getBreadCrumbEnabledC() {
        return WebupConfigOption.BREADCRUMB_ENABLED.getDescription();
    }

    public String getChooseSetupEnabledC() {
        return WebupConfigOption.CHOOSE_SETUP.getDescription();
    }

    public String getOverlayToolbarC() {
        return WebupConfigOption.OVERLAY_TLB.getDescription();
    }

    public String getDashboardModeCSSEnabledC() {
        return WebupConfigOption.DASHBOARD_MODE_CSS.getDescription();
    }

    public String getThemeC() {
        return WebupConfigOption.THEME.getDescription();
    }

    public String getCustomHeaderEnabledC() {
        return WebupConfigOption.CUSTOM_HEADER_ENABLED.getDescription();
    }

    public String getCustomMobileHeaderEnabledC() {
        return WebupConfigOption.CUSTOM_MOBILE_HEADER_ENABLED.getDescription();
    }

    public String getCustomTitleC() {
        return WebupConfigOption.CUSTOM_TITLE.getDescription();
    }

    public String getKeepAliveWebSessionC() {
        return WebupConfigOption.KEEP_ALIVE_WEB_SESSION.getDescription();
    }

    public String getPingEnabledC() {
        return WebupConfigOption.PING.getDescription();
    }

    public String getFunInURLEnabledC() {
        return WebupConfigOption.FUN_IN_URL.getDescription();
    }

    public String getTxtInDatesC() {
        return WebupConfigOption.TXT_IN_DATES.getDescription();
    }

    public String getDynDatesC() {
        return WebupConfigOption.DYN_DATES.getDescription();
    }

    public String getSpeechEnabledC() {
        return WebupConfigOption.SPEECH.getDescription();
    }

    /**
     * Heads the block of five connection properties in saveConfig: user, password, environment,
     * system and CCSID.
     */
    public String getDefConnC() {
        // It's not internationalized
        return "DEFAULT CONNECTION CONFIGURATION - USER / PASSWORD / ENVIRONMENT / SYSTEM / CCSID";
    }

    public String getDevmodePasswordC() {
        return WebupConfigOption.DEV_MODE_PASSWORD.getDescription();
    }

    public String getFixMobStartMenuC() {
        return WebupConfigOption.FIX_MOB_START_MENU.getDescription();
    }

    public String getFixWebStartMenuC() {
        return WebupConfigOption.FIX_WEB_START_MENU.getDescription();
    }

    public String getEnvInfoC() {
        return WebupConfigOption.ENV_INFO.getDescription();
    }

    public String getErpCSSEnabledC() {
        return WebupConfigOption.ERP_CSS.getDescription();
    }

    public String getExtBackC() {
        return WebupConfigOption.BACKGROUND_FILENAME.getDescription();
    }

    public String getExtCustomCssC() {
        return WebupConfigOption.WEB_CSS_FILENAME.getDescription();
    }

    public String getExtCustomKupJsonC() {
        return WebupConfigOption.WEB_KUP_JSON_FILENAME.getDescription();
    }

    public String getExternalWebMenuEnabledC() {
        return WebupConfigOption.EXTERNAL_WEB_MENU.getDescription();
    }

    public String getExternalMobileMenuEnabledC() {
        return WebupConfigOption.EXTERNAL_MOB_MENU.getDescription();
    }

    public String getExternalMenuAsAccC() {
        return WebupConfigOption.EXTERNAL_MENU_AS_ACC.getDescription();
    }

    public String getExtResRootC() {
        return WebupConfigOption.EXT_RESOURCE_ROOT.getDescription();
    }

    public String getFavIconC() {
        return WebupConfigOption.FAV_ICON.getDescription();
    }

    public String getRdsAccessInfoPathC() {
        return WebupConfigOption.RDS_ACCESS_INFO_PATH.getDescription();
    }

    public String getGoogleAccessInfoPathC() {
        return WebupConfigOption.GOOGLE.getDescription();
    }

    public String getTelbetixProviderC() {
        return WebupConfigOption.TELBETIX_PROVIDER.getDescription();
    }

    public String getForceDefaultProviderC() {
        return WebupConfigOption.FORCE_DEFAULT_PROVIDER.getDescription();
    }

    public String getH53ServiceEndpointC() {
        return WebupConfigOption.H53SERVICE_EDPOINT.getDescription();
    }

    public String getRdsPrintingServiceEndpointC() {
        return WebupConfigOption.RDS_PRINTING_SERVICE_ENDPOINT.getDescription();
    }

    public String getTblProtocolC() {
        return WebupConfigOption.TBL_PROTOCOL.getDescription();
    }

    public String getStandardHeartbeatImplRestoredC() {
        return WebupConfigOption.STANDARD_HEARTBEAT_IMPL_RESTORED.getDescription();
    }
    
    public String getDisableViewStackTraceErrorC() {
        return WebupConfigOption.DISABLE_VIEW_STACKTRACE_ERROR.getDescription();
    }

    public String getFooterEnabledC() {
        return WebupConfigOption.FOOTER_ENABLED.getDescription();
    }

    public String getForceDeviceViewC() {
        return WebupConfigOption.FORCE_DEV_VIEW.getDescription();
    }

    public String getOpenVSCodeUrlC() {
        return WebupConfigOption.OPEN_VSCODE_URL.getDescription();
    }

    public String getForceExternalMenuCollapseOnClickC() {
        return WebupConfigOption.FORCE_EXT_MENU_COLLAPSE.getDescription();
    }

    public String getGoogleMapsKeyC() {
        return WebupConfigOption.GOOGLE_MAP_KEY.getDescription();
    }

    public String getGeocodingKeyC() {
        return WebupConfigOption.GEOCODING_KEY.getDescription();
    }

    public String getGoogleTagIDC() {
        return WebupConfigOption.GOOGLE_TAG_ID.getDescription();
    }

    public String getIconsPathC() {
        return WebupConfigOption.ICONS_PATH.getDescription();
    }

    public String getImagesPathC() {
        return WebupConfigOption.IMAGES_PATH.getDescription();
    }

    public String getInsertInHeadC() {
        return WebupConfigOption.INSERT_IN_HEAD.getDescription();
    }
    
    public String getHttpHeadersC() {
        return WebupConfigOption.HTTP_HEADERS.getDescription();
    }
    
    public String getHttpHeadersChoiceC() {
        return WebupConfigOption.HTTP_HEADERS_CHOICE.getDescription();
    }
    
    public String getLanguagesC() {
        return WebupConfigOption.LANGUAGES.getDescription();
    }

    public String getGeoMapsPathC() {
        return WebupConfigOption.GEO_MAPS_PATH.getDescription();
    }

    /**
     * Returns the cookie banner option's description. saveConfig writes it as the comment above
     * the cookie banner flag.
     */
    public String getCookieBannerEnabled() {
        return WebupConfigOption.COOKIE_BANNER.getDescription();
    }

    public String getCookiePolicyBannerText() {
        return WebupConfigOption.COOKIE_BANNER_TEXT.getDescription();
    }

    public String getCookiePolicyCompleteText() {
        return WebupConfigOption.COOKIE_COMPLETE_TEXT.getDescription();
    }
    
    public String getRestrictedAccessC() {
        return WebupConfigOption.RESTRICTED_ACCESS.getDescription();
    }

    /**
     * Builds a new list on every call, so adding the configured extra logos never changes the
     * static base list. Each extra logo gets the value "er.Logo" plus its id and is labelled with
     * its name. A logo with id "abc" and name "Promo" becomes value "er.Logoabc", label "Promo".
     */
    public List<SelectItem> getLoghi() {
        List<SelectItem> loghi = new ArrayList<>();
        loghi.addAll(LOGHI);
        for (ConfiguredLogo logo : config.getLogos().getMoreLogos()) {
            loghi.add(new SelectItem("er.Logo"+logo.getId(), logo.getName()));
        }
        return loghi;
    }

    /**
     * Returns the shared static list itself, not a copy.
     */
    public List<SelectItem> getLoginPage() {
        return LOGIN_PAGE;
    }

    public List<SelectItem> getUsrlvl() {
        return USRLVL;
    }
    
    public List<SelectItem> getHashingAlgorithms() {
        return HASHING_ALGORITHMS;
    }

    public String getLoginBackC() {
        return WebupConfigOption.LOGIN_BACKGROUND_FILENAME.getDescription();
    }

    public String getLoginModeC() {
        return WebupConfigOption.LOGIN_MODE.getDescription();
    }

    /**
     * Returns the list built by the latest loadLoginModuleList call. It is empty when the login
     * folder is absent.
     */
    public List<LoginModule> getLoginModules() {
        return loginModules;
    }

	public List<SelectItem> getLoginModuleTypes() {
		return LOGIN_MODULE_TYPES;
	}

    public String getMenuBarEnabledC() {
        return WebupConfigOption.MENUBAR_ENABLED.getDescription();
    }

    public String getGoogleAdsEnabledC() {
        return WebupConfigOption.GOOGLEADS_ENABLED.getDescription();
    }
    
    public String getMenuBarModeC() {
        return WebupConfigOption.MENUBAR_MODE.getDescription();
    }

    public String getMenuSplHasHintsC() {
        return WebupConfigOption.SPL_HINTS.getDescription();
    }

    public String getMobileCSSFileNameC() {
        return WebupConfigOption.MOB_CSS_FILENAME.getDescription();
    }

    public String getMobileHeaderEnabledC() {
        return WebupConfigOption.MOBILE_HEAD_ENABLED.getDescription();
    }
    
    public String getMobileSessionTimeoutC() {
        return WebupConfigOption.MOB_SESSION_TIMEOUT.getDescription();
    }

    /**
     * The form module. setNewLoginModule can replace it, and prepareNewLogin resets it.
     */
    public LoginModule getNewLoginModule() {
        return newLoginModule;
    }

    public String getObjectComboFunC() {
        return WebupConfigOption.OBJ_COMBO_FUN.getDescription();
    }

    public String getTooltipEnabled(){
        return WebupConfigOption.TOOLTIP_ENABLED.getDescription();
    }
    
    public String getTooltipLoadTimeout(){
        return WebupConfigOption.TOOLTIP_LOAD_TIMEOUT.getDescription();
    }
    
    public String getTooltipDetailTimeout(){
        return WebupConfigOption.TOOLTIP_DETAIL_TIMEOUT.getDescription();
    }

    public String getTooltipAppearanceMode(){
        return WebupConfigOption.TOOLTIP_APPEARANCE_MODE.getDescription();
    }

    /**
     * Values are the enum names hover and rightclick.
     */
    public List<SelectItem> getTooltipAppearanceModeItems() {
        return TOOLTIPS_APPEARANCE_MODES;
    }

    public String getScrollOnHover(){
        return WebupConfigOption.SCROLL_ON_HOVER.getDescription();
    }

    public String getObjectNavigationEnabledC() {
        return WebupConfigOption.OBJ_NAV_ENABLED.getDescription();
    }

    public String getObjectSearchFunC() {
        return WebupConfigOption.OBJ_SEARCH_FUN.getDescription();
    }

    public String getOfflineModeC() {
        return WebupConfigOption.OFFLINE_MODE.getDescription();
    }

    public String getPaypalConfC() {
        return WebupConfigOption.PAYPAL.getDescription();
    }

    public String getPhoneLayoutC() {
        return WebupConfigOption.PHONE_LAYOUT.getDescription();
    }

    public String getRightButtonEnabledC() {
        return WebupConfigOption.RIGHT_BTN_ENABLED.getDescription();
    }

    public String getEditorAllowToSaveEnabledC() {
        return WebupConfigOption.EDT_ALLOW_SAVE.getDescription();
    }

    public String getPrintEnabledC() {
        return WebupConfigOption.PRINT_ENABLED.getDescription();
    }

    public String getSubPdfWithInternalViewerC() {
        return WebupConfigOption.SUB_PDF_WITH_INTERNAL_VIEWER.getDescription();
    }

    public String getShowMdvC() {
        return WebupConfigOption.SHOW_MDV.getDescription();
    }

    public String getEditorUsrlvlC() {
        return WebupConfigOption.EDT_USR_LVL.getDescription();
    }

    public String getLoginPageC() {
        return WebupConfigOption.LOGIN_PAGE.getDescription();
    }

    /**
     * Every file path in this bean is resolved against this root: the login folder, resources and
     * configuration.properties.
     */
    public String getRootConfigPath() {
        return webUPConfig.getRootConfigPath();
    }
    
    /**
     * Returns a fresh list each call. It starts with a blank entry whose value and label are a
     * single space. One entry per configured encoding follows, in the map's iteration order, using
     * the encoding name as both value and label.
     */
    public List<SelectItem> getTelbetixEncodingsChoices(){
        List<SelectItem> encodingsChoices = new LinkedList<>();
        encodingsChoices.add(new SelectItem(" "," "));
        webUPConfig.getTelbetixEncodings().getEncodings().forEach((k,v) -> {
            encodingsChoices.add(new SelectItem(v.getName(),v.getName()));
        });
        
        return encodingsChoices;
    }

    public String getSectionTypeC() {
        return WebupConfigOption.SECTION_TYPE.getDescription();
    }

    public String getViewZoomExpButtonsC() {
        return WebupConfigOption.ZOOM_EXP_BTNS.getDescription();
    }

    public String getShowMaintenancePageC() {
        return WebupConfigOption.MAINTENANCE_PAGE.getDescription();
    }

    public String getSpotlightEnabledC() {
        return WebupConfigOption.SPL_ENABLED.getDescription();
    }

    public String getGeolocalizationEnabledC() {
        return WebupConfigOption.GEOLOCALIZATION.getDescription();
    }

    public String getSwipeEnabledC() {
        return WebupConfigOption.SWIPE.getDescription();
    }

    public String getScrollByButtonsEnabledC() {
        return WebupConfigOption.SCROLL_BY_BTN.getDescription();
    }

    public String getHideF13FiltersC() {
        return WebupConfigOption.HIDE_F13_FILTERS.getDescription();
    }

    public String getTabletAsMobileC() {
        return WebupConfigOption.TABLET_AS_MOBILE.getDescription();
    }

    public String getToolbarStateC() {
        return WebupConfigOption.TOOLBAR_STATE.getDescription();
    }

    public String getWebSessionTimeoutC() {
        return WebupConfigOption.WEB_SESSION_TIMEOUT.getDescription();
    }

    public String getForceToolbarViewC() {
        return WebupConfigOption.FORCE_TOOLBAR_VIEW.getDescription();
    }

    public String getForceTimeoutRuntimeSessionC() {
        return WebupConfigOption.FORCE_TIMEOUT_RUNTIME_SESSION.getDescription();
    }

    /**
     * Deletion is refused while the module's name is in the active target list, so a module in use
     * keeps its file. If the file is missing or cannot be deleted, only an error is shown and the
     * list is not reloaded. After a successful delete the folder is rescanned, so both the module
     * list and the selectable source list drop the name. An IOException from the rescan is only
     * printed.
     */
    public void handleLoginDelete(LoginModule lm) {
        boolean isActiveModule = config.getBasic().getAvailableLoginModules().getTarget().stream().filter(module -> lm.getName().equals(module)).findAny().isPresent();
        if (isActiveModule) {
            sendGrowlError("You cant delete a login module that is active.");
            return;
        }

        Path source = Paths.get(getRootConfigPath(), "login", lm.getName().concat(".properties"));
        File propFile = source.toFile();
        if (propFile.exists() && propFile.delete()) {
            sendGrowlInfo("Login module successfully deleted.");
        } else {
            sendGrowlError("An error has occurred during the login module delete.");
            return;
        }

        try {
            loadLoginModuleList();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only sets the flag. handleNewLoginCreate sets it back to false on the module it stores.
     */
    public void makeLoginProviderEditable(LoginModule lm) {
        lm.setProviderEditable(true);
    }
    
	/**
	 * A null validation message means the module is valid; any other text is shown and nothing is
	 * written. A GOOGLE type is switched to IDP before saving. The whole file is then rewritten
	 * from the module's properties plus a lastUpdated timestamp from Date.toString.
	 */
	public void handleLoginUpdate(LoginModule lm) {
		String validationMessage = lm.executeModuleValidation();
		if (validationMessage != null) {
			sendGrowlError(validationMessage);
			return;
		}

        if(lm.getType().equals(LoginType.GOOGLE)) {
            lm.setType(LoginType.IDP.name());
        }
        
        Path source = Paths.get(getRootConfigPath(), "login", lm.getName().concat(".properties"));
        // Properties.store casts every value to String, so Boolean values, such as the
        // HTTPSSelfSigned default set by prepareNewLogin, are replaced by "true" or "false" before
        // storing.
        lm.getProperties().entrySet().stream().filter(entry -> entry.getValue() instanceof Boolean)
                .forEach(entry -> lm.getProperties().put(entry.getKey(), String.valueOf(entry.getValue())));
        lm.getProperties().put("lastUpdated", new Date().toString());
        // The writer overwrites the file, so only keys present in the module's properties survive
        // the update.
        try (BufferedWriter writer = configFileToWriter(source.toFile())) {
            lm.getProperties().store(writer, null);
            sendGrowlInfo("Login module succesfully updated.");
        } catch (IOException e) {
            e.printStackTrace();
            sendGrowlError(e.getMessage());
        }
    }

    /**
     * The cache ID is built from the module's system and environment alone. Modules sharing both
     * values therefore clear the same cache entry.
     */
    public void clearLoginModuleCache(LoginModule lm) {
        LoginModuleInfo lmi = new LoginModuleInfo();
        lmi.setSystem(lm.getSystem());
        lmi.setEnv(lm.getEnvironment());
        clearDecCacheEvent.fire(lmi.getID());
        sendGrowlInfo("Cache cleared");
    }

    /**
     * The name becomes the file name, so only letters and digits are accepted. For example "prod1"
     * is allowed, while "prod-1" or "../x" are rejected, and that keeps the file inside the login
     * folder. An existing file with that name is never overwritten.
     */
    public void handleNewLoginCreate() {
        if (!StringUtils.isAlphanumeric(getNewLoginModule().getName())) {
            sendGrowlError("Invalid login name: " + getNewLoginModule().getName());
            return;
        }

        Path source = Paths.get(getRootConfigPath(), "login", getNewLoginModule().getName().concat(".properties"));
        File newLoginFile = source.toFile();
        if (newLoginFile.exists()) {
            sendGrowlError(String.format("A login module named %s already exists.", newLoginFile.getName()));
            return;
        }

        // The module's properties are stored with Booleans turned into strings. Then the folder is
        // rescanned, so the new, still inactive name appears in the selectable source list.
        // Finally the form is reset for the next module.
        try (BufferedWriter writer = configFileToWriter(source.toFile())) {
            newLoginFile.createNewFile();
            newLoginModule.getProperties().entrySet().stream().filter(entry -> entry.getValue() instanceof Boolean)
                    .forEach(entry -> newLoginModule.getProperties().put(entry.getKey(), String.valueOf(entry.getValue())));
            newLoginModule.getProperties().store(writer, null);
            newLoginModule.setProviderEditable(false);
            loadLoginModuleList();
            prepareNewLogin();
            sendGrowlInfo("Login module successfully created.");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Any type other than the six accepted ones resets the form to the default DIRECT module and
	 * reports an error. An accepted type leaves the form unchanged.
	 */
	public void handleNewLoginType() {
		LoginType loginType = newLoginModule.getType();
		if (!(loginType.equals(LoginType.DIRECT) || loginType.equals(LoginType.USRPRF) || loginType.equals(LoginType.FUN) || loginType.equals(LoginType.ROLESFUN) || loginType.equals(LoginType.IDP) || loginType.equals(LoginType.GOOGLE))) {
			prepareNewLogin();
			sendGrowlError("Invalid login type.");
			return;
		}
	}

    /**
     * The order matters. The configuration must be loaded before loadLoginModuleList, which reads
     * the active module names from it. The header, footer and head loaders also write into the
     * loaded object, which would otherwise discard their values. An IOException from loading is
     * rethrown unchecked, so the bean cannot be created with a partly loaded configuration.
     */
    @PostConstruct
    public void init() {
        config = new WebupConfiguration();
        try {
            this.config = WebupConfigManager.loadConfig(getRootConfigPath());
            loadLoginModuleList();
            loadInsertInHead();
            loadHttpHeaders();
            loadHeader();
            loadFooter();
            loadThemes();
            prepareNewLogin();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates resources/footer if it is missing and gives up quietly if that fails. footer.html is
     * decoded with the platform default charset, the same one writeFooter encodes with. If the
     * file is missing, the IOException is only printed and the footer keeps its loaded value.
     */
    private void loadFooter() {
        Path sourcePath = Paths.get(getRootConfigPath(), "resources", "footer");
        File footerFolder = sourcePath.toFile();
        if (!footerFolder.exists() && !footerFolder.mkdirs()) {
            return;
        }

        try {
            config.setCustomFooter(new String(Files.readAllBytes(sourcePath.resolve("footer.html"))));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The four built-in themes always come first. Files from resources/themes are then added only
     * when the folder exists. Names are trimmed, filtered by a case-insensitive .css ending and
     * sorted, so "b.CSS", "a.css" and "notes.txt" add a.css then b.CSS.
     */
    private void loadThemes() {
        themes = new LinkedList<>();
        themes.add(new SelectItem(Theme.DARK.getFileName()));
        themes.add(new SelectItem(Theme.GRAPHITE.getFileName()));
        themes.add(new SelectItem(Theme.OCTANE.getFileName()));
        themes.add(new SelectItem(Theme.SAPPHIRE.getFileName()));
        Path path = Paths.get(getRootConfigPath(), "resources", "themes");
        File themeFolder = path.toFile();
        if (!themeFolder.exists() || !themeFolder.isDirectory()) {
            return;
        }
        Arrays.stream(themeFolder.list())
                .map(file -> file.trim())    
                .filter(file -> file.toLowerCase().endsWith(".css"))
                .sorted()
                .map(file -> new SelectItem(file))
                .forEach(file -> themes.add(file));
    }

    /**
     * The desktop and mobile custom headers are both read through configHelper and stored in the
     * configuration.
     */
    private void loadHeader() {

        config.setCustomHeader(configHelper.readCustomHeader());
        config.setCustomMobileHeader(configHelper.readCustomHeaderMobile());
    }

    /**
     * Head insert and HTTP headers live in the advanced configuration. saveConfig writes them back
     * through the matching configHelper methods.
     */
    private void loadInsertInHead() {
        config.getAdvancedConfiguration().setInsertInHead(configHelper.readInsertInHead());
    }

    private void loadHttpHeaders() {
        config.getAdvancedConfiguration().setHttpHeaders(configHelper.readHttpHeaders());
    }
    
    
    /**
     * Rebuilds the module list from every .properties file in the login folder, matching the
     * extension case-insensitively. Files that are empty, have no type or have an unknown type are
     * reported and skipped. For each name not among the active targets, the name is added to the
     * selectable source list. For example, files a.properties and b.properties with active target
     * [a] give modules a and b and source [b]. When the folder is absent the list ends up empty
     * and the source list is left untouched.
     */
    private void loadLoginModuleList() throws IOException {
        loginModules = new ArrayList<>();
        Path sourcePath = Paths.get(getRootConfigPath(), "login");
        File loginDir = sourcePath.toFile();
        if (!loginDir.exists() || !loginDir.isDirectory()) {
            return;
        }
        List<String> source = new ArrayList<>();
        for (File file : loginDir.listFiles()) {
            if (!"properties".equalsIgnoreCase(getFileExtension(file.getName()))) {
                continue;
            }
            Path propPath = sourcePath.resolve(file.getName());
            // Module files are read as UTF-8, the same encoding configFileToWriter writes them
            // with.
            try (Reader input = new InputStreamReader(configFileToStream(propPath.toFile()), "UTF-8")) {
                Properties loginP = new Properties();
                loginP.load(input);
                LoginModule lm;
                String lmName = file.getName();
                // The fixed suffix length is removed, so "prod.properties" gives "prod". Because
                // the extension check ignores case, "prod.PROPERTIES" also gives "prod".
                lmName = lmName.substring(0, lmName.length() - ".properties".length());
                String type = loginP.getProperty("type");
                if (loginP.isEmpty() || type == null) {
                    sendInvalidLmTypeMsg(lmName);
                    continue;
                }
                switch (type) {
                case "DIRECT":
                    lm = directLogin.get();
                    break;
                case "FUN":
                    lm = funLogin.get();
                    break;
                case "ROLESFUN":
                    lm = rolesFunLogin.get();
                    break;
                case "USRPRF":
                    lm = userProfileLogin.get();
                    break;
                case "IDP":
                case "GOOGLE":
                    lm = idpLogins.get();
                    break;
                default:
                    lm = null;
                }
                if (lm == null) {
                    sendInvalidLmTypeMsg(lmName);
                    continue;
                }
                // The properties are set before the name, and each module is added to the list
                // whether or not it is active.
                lm.setProp(loginP);
                loginModules.add(lm);
                lm.setName(lmName);

                // modules not yet active are offered as selectable
                if (!config.getBasic().getAvailableLoginModules().getTarget().contains(lmName)) {
                    source.add(lmName);
                }
                lm.setPasswordExpiredModule(false);
            }

        }
        // Replaces the whole source list, so a name that became active or was deleted drops out of
        // it.
        config.getBasic().getAvailableLoginModules().setSource(source);

    }

    private static void sendInvalidLmTypeMsg(String lmName) {
        sendGrowlError("Invalid login type for module " + lmName);
    }

    /**
     * If writing fails, an error is shown and the page stays as it is. After a successful write
     * webUPConfig.configure() is called, the session is invalidated and the browser is redirected
     * to the context root, so the next request starts a fresh session. Returning null means no JSF
     * navigation outcome.
     */
    public String onConfigSave() {
        try {
            LOGGER.info("Start save Web.UP configuration");
            saveConfig();
            LOGGER.info("Stop save Web.UP configuration");
        } catch (IOException e) {
            LOGGER.info("Error in save Web.UP configuration");
            e.printStackTrace();
            sendGrowlError(e.getMessage());
            return null;
        }
        webUPConfig.configure();
        FacesContext.getCurrentInstance().getExternalContext().invalidateSession();
        try {
            ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
            ec.redirect(ec.getRequestContextPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Writes the same files as onConfigSave but skips reconfiguring, session invalidation and the
     * redirect.
     */
    public String onConfigUpdate() {
        try {
            saveConfig();
        } catch (IOException e) {
            e.printStackTrace();
            sendGrowlError(e.getMessage());
            return null;
        }

        return null;
    }

    /**
     * Defaults for a new module: type DIRECT, a logo path, and HTTPSSelfSigned as a Boolean true.
     * The Boolean is converted to text when the module is created.
     */
    public void prepareNewLogin() {
        newLoginModule = new DirectLogin();
        Properties prop = new Properties();
        prop.put("type", "DIRECT");
        prop.put("logo", "/resources/logo/logo.png");
        prop.put("HTTPSSelfSigned", true);
        newLoginModule.setProp(prop);
    }

    /**
     * Overwrites configuration.properties in one pass, in a fixed order. Most options are written
     * as a "# " description line followed by key=value. Once that file is closed, the header,
     * footer, cookie texts, head insert and HTTP headers are written to their own files. Any
     * IOException reaches the caller, which shows it.
     */
    private void saveConfig() throws IOException {
        Path source = Paths.get(getRootConfigPath(), "configuration.properties");
        LOGGER.info("Get source path: " + source.getFileName());

        LOGGER.info("Start write into source path " + source.getFileName());
        try (BufferedWriter writer = configFileToWriter(source.toFile())) {
            writer.write("# WEBUP CONTEXT ROOT CONFIGURATIONS (required application server restart on any change)");
            writer.newLine();
            writer.write("# - LOGIN MODE:");
            writer.newLine();
            writer.write("#   Comma separated list, defining the login modules avalaible.");
            writer.newLine();
            writer.write("# Example");
            writer.newLine();
            writer.write("# " + WebupConfigOption.LOGIN_MODE.getPropertyName() + "=productionEnv, testEnv");
            writer.newLine();
            writer.write("# will sarch for file ./login/productionEnv.properties and ./login/testEnv.properties");
            writer.newLine();
            writer.write("# and load the modules configuration form them. See files in ./login directory for details");
            writer.newLine();
            writer.newLine();

            // A null login page is written as an empty value, which selects the JSF choice again.
            writer.write(WebupConfigOption.LOGIN_PAGE.getPropertyName() + "=" + Objects.toString(config.getBasic().getLoginPage(), ""));
            writer.newLine();

            writer.write(WebupConfigOption.LOGIN_MODE.getPropertyName() + "=");
            // Active module names are joined with commas and no spaces, so [prod, test] becomes
            // "prod,test".
            writer.write(config.getBasic().getAvailableLoginModules().getTarget().stream().collect(Collectors.joining(",")));
            writer.newLine();

            writer.write("# Buttons - (header, slider...)");
            writer.newLine();
            writer.write(WebupConfigOption.TOP_MENU_BUTTONS.getPropertyName());
            writer.write("=");
            // Each selected button is written through its toString and joined with commas, for the
            // top menu, slider and collapsed slider lists.
            writer.write(config.getErpB2b().getTopmenuButtons().getTarget().stream().map(item -> item.toString()).collect(Collectors.joining(",")));
            writer.newLine();

            writer.write(WebupConfigOption.SLIDER_BUTTONS.getPropertyName());
            writer.write("=");
            writer.write(config.getErpB2b().getSliderButtons().getTarget().stream().map(item -> item.toString()).collect(Collectors.joining(",")));
            writer.newLine();

            writer.write(WebupConfigOption.SLIDER_COLLAPSED_BUTTONS.getPropertyName());
            writer.write("=");
            writer.write(config.getErpB2b().getSliderCollapsedButtons().getTarget().stream().map(item -> item.toString()).collect(Collectors.joining(",")));
            writer.newLine();

            writer.write("# - DEVMODEPASSWORD");
            writer.newLine();
            writer.write("# " + getDevmodePasswordC());
            writer.newLine();
            // The dev mode password is trimmed before writing.
            writer.write(WebupConfigOption.DEV_MODE_PASSWORD.getPropertyName() + "=" + config.getDebug().getDevModePassword().trim());
            writer.newLine();

            writer.write("# - OBJECTNAVIGATIOENABLED (true / false)");
            writer.newLine();
            writer.write("# " + getObjectNavigationEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.OBJ_NAV_ENABLED.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isObjectNavigationEnabled()));
            writer.newLine();

            writer.write("# - ENABLETOOLTIP (true / false)");
            writer.newLine();
            writer.write("# " + getTooltipEnabled());
            writer.newLine();
            writer.write(WebupConfigOption.TOOLTIP_ENABLED.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isTooltipEnabled()));
            writer.newLine();

            writer.write("# - TOOLTIPTIMEOUTS (milliseconds)");
            writer.newLine();
            writer.write("# " + getTooltipLoadTimeout());
            writer.newLine();
            writer.write(WebupConfigOption.TOOLTIP_LOAD_TIMEOUT.getPropertyName() + "=" + String.valueOf(config.getErpB2b().getTooltipLoadTimeout()));
            writer.newLine();

            writer.write("# " + getTooltipDetailTimeout());
            writer.newLine();
            writer.write(WebupConfigOption.TOOLTIP_DETAIL_TIMEOUT.getPropertyName() + "=" + String.valueOf(config.getErpB2b().getTooltipDetailTimeout()));
            writer.newLine();

            writer.write("# - TOOLTIPAPPEARANCEMODE (hover/rightclick)");
            writer.newLine();
            writer.write("# " + getTooltipAppearanceMode());
            writer.newLine();
            // The tooltip mode is written through its string form, hover or rightclick for the
            // enum values.
            writer.write(WebupConfigOption.TOOLTIP_APPEARANCE_MODE.getPropertyName() + "=" + config.getErpB2b().getTooltipAppearanceMode());
            writer.newLine();

            writer.write("# - SCROLLONHOVER (true / false)");
            writer.newLine();
            writer.write("# " + getScrollOnHover());
            writer.newLine();
            writer.write(WebupConfigOption.SCROLL_ON_HOVER.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isScrollOnHover()));
            writer.newLine();

            writer.write("# - RIGHTBUTTONENABLED (true / false)");
            writer.newLine();
            writer.write("# " + getRightButtonEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.RIGHT_BTN_ENABLED.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isRightButtonEnabled()));
            writer.newLine();

            writer.write("# - EDITORALLOWTOSAVEENABLED (true / false)");
            writer.newLine();
            writer.write("# " + getEditorAllowToSaveEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.EDT_ALLOW_SAVE.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isEditorAllowToSaveEnabled()));
            writer.newLine();

            writer.write("# - EDITORUSRLVL (00 / 01 / 02 / 03)");
            writer.newLine();
            writer.write("# " + getEditorUsrlvlC());
            writer.newLine();
            writer.write(WebupConfigOption.EDT_USR_LVL.getPropertyName() + "=" + config.getErpB2b().getEditorUsrlvl());
            writer.newLine();

            writer.write("# - PRINTENABLED (true / false)");
            writer.newLine();
            writer.write("# " + getPrintEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.PRINT_ENABLED.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isPrintEnabled()));
            writer.newLine();

            writer.write("# - SUB PDF WITH INTERNAL VIEWER (true / false)");
            writer.newLine();
            writer.write("# " + getSubPdfWithInternalViewerC());
            writer.newLine();
            writer.write(WebupConfigOption.SUB_PDF_WITH_INTERNAL_VIEWER.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isSubPdfWithInternalViewer()));
            writer.newLine();
            
            writer.write("# - DISABLE STACK TRACE IN ERROR PAGE (true / false)");
            writer.newLine();
            writer.write("# " + getDisableViewStackTraceErrorC());
            writer.newLine();
            // This value is followed by an extra empty line.
            writer.write(WebupConfigOption.DISABLE_VIEW_STACKTRACE_ERROR.getPropertyName() + "=" + config.getErpB2b().isDisableViewStackTraceError());
            writer.newLine();
            writer.newLine();

            writer.write("# - SHOW MDV (true / false)");
            writer.newLine();
            writer.write("# " + getShowMdvC());
            writer.newLine();
            writer.write(WebupConfigOption.SHOW_MDV.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isShowMdv()));
            writer.newLine();

            writer.write("# - ADDEXTRACOLUMNSENABLED (true / false)");
            writer.newLine();
            writer.write("# " + getAddExtraColumnsEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.EXTRA_COLUMNS.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isAddExtraColumnsEnabled()));
            writer.newLine();

            writer.write("# - TABLETASMOBILE (true / false)");
            writer.newLine();
            writer.write("# " + getTabletAsMobileC());
            writer.newLine();
            writer.write(WebupConfigOption.TABLET_AS_MOBILE.getPropertyName() + "=" + String.valueOf(config.getAdvancedConfiguration().isTabletAsMobile()));
            writer.newLine();

            writer.write("# - OFFLINE CHARTS (true / false)");
            writer.newLine();
            writer.write("# " + getOfflineModeC());
            writer.newLine();
            writer.write(WebupConfigOption.OFFLINE_MODE.getPropertyName() + "=" + String.valueOf(config.getAdvancedConfiguration().isOfflineMode()));
            writer.newLine();

            writer.write("# - FORCEDEVICEVIEW (T=Tablet / P=Phone-mobile / W=Web-Desktop)");
            writer.newLine();
            writer.write("# " + getForceDeviceViewC());
            writer.newLine();
            writer.write(WebupConfigOption.FORCE_DEV_VIEW.getPropertyName() + "=" + config.getAdvancedConfiguration().getForceDeviceView());
            writer.newLine();

            writer.write("# - OPENVSCODEURL");
            writer.newLine();
            writer.write("# " + getOpenVSCodeUrlC());
            writer.newLine();
            writer.write(WebupConfigOption.OPEN_VSCODE_URL.getPropertyName() + "=" + config.getAdvancedConfiguration().getOpenVSCodeUrl());
            writer.newLine();

            writer.write("# - MENUBARENABLED (true / false)");
            writer.newLine();
            writer.write("# " + getMenuBarEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.MENUBAR_ENABLED.getPropertyName() + "=" + config.getAdvancedConfiguration().isMenubarEnabled());
            writer.newLine();

            // The menubar mode has no description line of its own.
            writer.write(WebupConfigOption.MENUBAR_MODE.getPropertyName() + "=" + config.getErpB2b().getMenubarMode());
            writer.newLine();

            writer.write("# " + getMenuSplHasHintsC());
            writer.newLine();
            writer.write(WebupConfigOption.SPL_HINTS.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isMenuSplHasHints()));
            writer.newLine();

            writer.write("# " + getShowBackToTopC());
            writer.newLine();
            writer.write(WebupConfigOption.BACK_TO_TOP.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isShowBackToTop()));
            writer.newLine();

            writer.write("# " + getEnableLongFunCacheC());
            writer.newLine();
            writer.write(WebupConfigOption.LONG_FUN_CACHE.getPropertyName() + "=" + config.getAdvancedConfiguration().isEnableLongFunCache());
            writer.newLine();

            writer.write("# " + getXmlCacheC());
            writer.newLine();
            writer.write(WebupConfigOption.XML_CACHE.getPropertyName() + "=" + config.getAdvancedConfiguration().isCacheXml());
            writer.newLine();

            writer.write("# " + getEnableImageCacheC());
            writer.newLine();
            writer.write(WebupConfigOption.IMAGE_CACHE.getPropertyName() + "=" + config.getAdvancedConfiguration().isEnableImageCache());
            writer.newLine();

            writer.write("# " + getEnableImageSearchPathInfoStoreC());
            writer.newLine();
            writer.write(WebupConfigOption.IMAGE_SEARCH_PATH_INFO_STORE.getPropertyName() + "=" + config.getAdvancedConfiguration().isEnableImageSearchPathInfoStore());
            writer.newLine();

            writer.write("# " + getMobileAskCredentialsC());
            writer.newLine();
            writer.write(WebupConfigOption.MOB_SAVE_CREDENTIALS.getPropertyName() + "=" + config.getAdvancedConfiguration().isMobAskSaveCredentials());
            writer.newLine();

            writer.write("# " + getCookieBannerEnabled());
            writer.newLine();
            writer.write(WebupConfigOption.COOKIE_BANNER.getPropertyName() + "=" + config.getCookiePolicyConfig().isCookieBannerEnabled());
            writer.newLine();

            writer.write("# " + getFooterEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.FOOTER_ENABLED.getPropertyName() + "=" + config.getAdvancedConfiguration().isFooterEnabled());
            writer.newLine();

            writer.write("# " + getCustomHeaderEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.CUSTOM_HEADER_ENABLED.getPropertyName() + "=" + config.getAdvancedConfiguration().isCustomHeaderEnabled());
            writer.newLine();

            writer.write("# " + getCustomMobileHeaderEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.CUSTOM_MOBILE_HEADER_ENABLED.getPropertyName() + "=" + config.getAdvancedConfiguration().isCustomMobileHeaderEnabled());
            writer.newLine();

            writer.write("# - SPOTLIGHTENABLED (true / false)");
            writer.newLine();
            writer.write("# " + getSpotlightEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.SPL_ENABLED.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isSpotLightEnabled()));
            writer.newLine();

            writer.write("# - SCROLL BY BUTTONS ENABLED (true / false)");
            writer.newLine();
            writer.write("# " + getScrollByButtonsEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.SCROLL_BY_BTN.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isScrollByButtonsEnabled()));
            writer.newLine();

            writer.write("# - " + getHideF13FiltersC());
            writer.newLine();
            writer.write(WebupConfigOption.HIDE_F13_FILTERS.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isHideF13filters()));
            writer.newLine();

            writer.write("# " + getEnvInfoC());
            writer.newLine();
            writer.write(WebupConfigOption.ENV_INFO.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isEnvInfo()));
            writer.newLine();

            writer.write("# " + getAppModuleEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.APP_MODULE_ENABLED.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isAppModuleEnabled()));
            writer.newLine();

            writer.write("# " + getConapSelectorEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.CONAP_SELECTOR_ENABLED.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isConapSelectorEnabled()));
            writer.newLine();

            writer.write("# " + getBreadCrumbEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.BREADCRUMB_ENABLED.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isBreadCrumbEnabled()));
            writer.newLine();

            writer.write("# " + getExternalWebMenuEnabledC());
            writer.newLine();
            // Some lines put a space after "=". Properties.load skips whitespace before a value,
            // so the value reads back the same.
            writer.write(WebupConfigOption.EXTERNAL_WEB_MENU.getPropertyName() + "= " + String.valueOf(config.getErpB2b().isExternalWebMenuEnabled()));
            writer.newLine();

            writer.write("# " + getExternalMobileMenuEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.EXTERNAL_MOB_MENU.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isExternalMobileMenuEnabled()));
            writer.newLine();

            writer.write("# " + getExternalMenuAsAccC());
            writer.newLine();
            writer.write(WebupConfigOption.EXTERNAL_MENU_AS_ACC.getPropertyName() + "= " + String.valueOf(config.getErpB2b().isExternalMenuAsAcc()));
            writer.newLine();

            writer.write("# " + getTopBarWebMenuEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.TOP_BAR_WEB_MENU.getPropertyName() + "= " + String.valueOf(config.getErpB2b().isTopBarWebMenuEnabled()));
            writer.newLine();

            writer.write("# " + getTitleEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.TITLE.getPropertyName() + "= " + String.valueOf(config.getErpB2b().isTitleEnabled()));
            writer.newLine();
            
            writer.write("# " + getForceExternalMenuCollapseOnClickC());
            writer.newLine();
            writer.write(WebupConfigOption.FORCE_EXT_MENU_COLLAPSE.getPropertyName() + "= " + String.valueOf(config.getErpB2b().isForceExternalMenuCollapseOnClick()));
            writer.newLine();

            writer.write("# " + getMobileHeaderEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.MOBILE_HEAD_ENABLED.getPropertyName() + "=" + config.getAdvancedConfiguration().isMobileHeaderEnabled());
            writer.newLine();

            writer.write("# " + getToolbarDebugEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.TOOLBAR_DEBUG.getPropertyName() + "=" + config.getDebug().isToolbarDebugEnabled());
            writer.newLine();

            writer.write("# " + getPerformanceWarningsEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.PERFORMANCE_WARNINGS.getPropertyName() + "=" + config.getDebug().isPerformanceWarningsEnabled());
            writer.newLine();

            writer.write("# " + getCustomTitleC());
            writer.newLine();
            writer.write(WebupConfigOption.CUSTOM_TITLE.getPropertyName() + "=" + config.getAdvancedConfiguration().getCustomTitle());
            writer.newLine();

            writer.write("# " + getKeepAliveWebSessionC());
            writer.newLine();
            writer.write(WebupConfigOption.KEEP_ALIVE_WEB_SESSION.getPropertyName() + "=" + config.getAdvancedConfiguration().isKeepAliveWebSession());
            writer.newLine();

            writer.write("# " + getPingEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.PING.getPropertyName() + "=" + config.getAdvancedConfiguration().isPingEnabled());
            writer.newLine();

            writer.write("# " + getFunInURLEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.FUN_IN_URL.getPropertyName() + "=" + config.getAdvancedConfiguration().isFunInURLEnabled());
            writer.newLine();

            writer.write("# " + getTxtInDatesC());
            writer.newLine();
            writer.write(WebupConfigOption.TXT_IN_DATES.getPropertyName() + "=" + config.getAdvancedConfiguration().isTxtInDates());
            writer.newLine();

            writer.write("# " + getDynDatesC());
            writer.newLine();
            writer.write(WebupConfigOption.DYN_DATES.getPropertyName() + "=" + config.getAdvancedConfiguration().isDynDates());
            writer.newLine();

            writer.write("# " + getSwipeEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.SWIPE.getPropertyName() + "=" + config.getErpB2b().isSwipeEnabled());
            writer.newLine();

            writer.write("# " + getChooseSetupEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.CHOOSE_SETUP.getPropertyName() + "=" + config.getErpB2b().isChooseSetupEnabled());
            writer.newLine();

            writer.write("# " + getViewZoomExpButtonsC());
            writer.newLine();
            writer.write(WebupConfigOption.ZOOM_EXP_BTNS.getPropertyName() + "=" + config.getErpB2b().isViewZoomExpButtons());
            writer.newLine();

            writer.write("# "+ getToolbarStateC());
            writer.newLine();
            // A null toolbar state, template or section type is written as an empty value rather
            // than the text "null".
            writer.write(WebupConfigOption.TOOLBAR_STATE.getPropertyName() + "=" + (null == config.getErpB2b().getToolbarState() ? "" : config.getErpB2b().getToolbarState()));
            writer.newLine();

            writer.write("# "+ getToolTemplateC());
            writer.newLine();
            writer.write(WebupConfigOption.TOOLBAR_TEMPLATE.getPropertyName() + "=" + (null == config.getErpB2b().getToolTemplate() ? "" : config.getErpB2b().getToolTemplate()));
            writer.newLine();

            writer.write("# "+ getSectionTypeC());
            writer.newLine();
            writer.write(WebupConfigOption.SECTION_TYPE.getPropertyName() + "=" + (null == config.getErpB2b().getSectionType() ? "" : config.getErpB2b().getSectionType()));
            writer.newLine();

            writer.write("# "+ getOverlayToolbarC());
            writer.newLine();
            writer.write(WebupConfigOption.OVERLAY_TLB.getPropertyName() + "=" + config.getErpB2b().isOverlayToolbar());
            writer.newLine();

            writer.write("# "+ getForceToolbarViewC());
            writer.newLine();
            writer.write(WebupConfigOption.FORCE_TOOLBAR_VIEW.getPropertyName() + "=" + config.getErpB2b().getForceToolbarView());
            writer.newLine();

            writer.write("# " + getErpCSSEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.ERP_CSS.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isErpCSSEnabled()));
            writer.newLine();

            writer.write("# " + getDashboardModeCSSEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.DASHBOARD_MODE_CSS.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isDashboardModeCSSEnabled()));
            writer.newLine();

            writer.write("# " + getThemeC());
            writer.newLine();
            writer.write(WebupConfigOption.THEME.getPropertyName() + "=" + config.getErpB2b().getTheme());
            writer.newLine();

            writer.write("# " + getShowMaintenancePageC());
            writer.newLine();
            writer.write(WebupConfigOption.MAINTENANCE_PAGE.getPropertyName() + "=" + String.valueOf(config.getBasic().isShowMaintenancePage()));
            writer.newLine();

            writer.write("# " + getFixWebStartMenuC());
            writer.newLine();
            // Both start-menu values are trimmed, and they share one description line.
            writer.write(WebupConfigOption.FIX_WEB_START_MENU.getPropertyName() + "=" + config.getErpB2b().getFixWebStartMenu().trim());
            writer.newLine();
            writer.write(WebupConfigOption.FIX_MOB_START_MENU.getPropertyName() + "=" + config.getErpB2b().getFixMobStartMenu().trim());
            writer.newLine();

            writer.write("# " + getLeftMenuHiddenOnStartC());
            writer.newLine();
            writer.write(WebupConfigOption.LEFT_MENU_HIDDEN_ON_START.getPropertyName() + "=" + String.valueOf(config.getErpB2b().isLeftMenuHiddenOnStart()));
            writer.newLine();

            writer.write("# " + getDisableColumnMenuC());
            writer.newLine();
            writer.write(WebupConfigOption.DISABLE_COLUMN_MENU.getPropertyName() + "=" + config.getErpB2b().isDisableColumnMenu());
            writer.newLine();

            writer.write("# " + getDisableAddToListC());
            writer.newLine();
            writer.write(WebupConfigOption.DISABLE_ADD_TO_LIST.getPropertyName() + "=" + config.getErpB2b().isDisableAddToList());
            writer.newLine();

            writer.write("# " + getGoogleTagIDC());
            writer.newLine();
            writer.write(WebupConfigOption.GOOGLE_TAG_ID.getPropertyName() + "=" + config.getAdvancedConfiguration().getGoogleTagID());
            writer.newLine();

            writer.write("# " + getGoogleAdsEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.GOOGLEADS_ENABLED.getPropertyName() + "=" + config.getAdvancedConfiguration().isGoogleAdsEnabled());
            writer.newLine();

            writer.write("# " + getGoogleMapsKeyC());
            writer.newLine();
            writer.write(WebupConfigOption.GOOGLE_MAP_KEY.getPropertyName() + "=" + String.valueOf(config.getAdvancedConfiguration().getGoogleMapsKey()));
            writer.newLine();

            writer.write("# " + getGeocodingKeyC());
            writer.newLine();
            writer.write(WebupConfigOption.GEOCODING_KEY.getPropertyName() + "=" + String.valueOf(config.getAdvancedConfiguration().getGeocodingKey()));
            writer.newLine();

            writer.write("# " + getGeolocalizationEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.GEOLOCALIZATION.getPropertyName() + "=" + config.getAdvancedConfiguration().isGeolocalizationEnabled());
            writer.newLine();

            writer.write("# " + getSpeechEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.SPEECH.getPropertyName() + "=" + config.getAdvancedConfiguration().isSpeechEnabled());
            writer.newLine();

            writer.write("# " + getDefConnC());
            writer.newLine();
            // User and password are trimmed. Environment, system and CCSID are written as they
            // are.
            writer.write(WebupConfigOption.USER.getPropertyName() + "=" + config.getAdvancedConnection().getUserName().trim());
            writer.newLine();
            writer.write(WebupConfigOption.PASSWORD.getPropertyName() + "=" + config.getAdvancedConnection().getPassword().trim());
            writer.newLine();
            writer.write(WebupConfigOption.ENV.getPropertyName() + "=" + config.getAdvancedConnection().getEnvironment());
            writer.newLine();
            writer.write(WebupConfigOption.SYSTEM.getPropertyName() + "=" + config.getAdvancedConnection().getServerName());
            writer.newLine();
            writer.write(WebupConfigOption.CCSID.getPropertyName() + "=" + config.getAdvancedConnection().getCcsid());
            writer.newLine();

            writer.write("# - IMAGESPATH:");
            writer.newLine();
            writer.write("# " + getImagesPathC());
            writer.newLine();
            // escapeJava escapes backslashes and non-ASCII characters, and Properties.load
            // reverses that escaping. For example, a path C:\img is written as C:\\img and reads
            // back as C:\img.
            writer.write(WebupConfigOption.IMAGES_PATH.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getExternalResources().getImagesPath().trim()));
            writer.newLine();

            writer.write("# - ICONSPATH:");
            writer.newLine();
            writer.write("# " + getIconsPathC());
            writer.newLine();
            writer.write(WebupConfigOption.ICONS_PATH.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getExternalResources().getIconsPath().trim()));
            writer.newLine();

            writer.write("# - GEOMAPSPATH:");
            writer.newLine();
            writer.write("# " + getGeoMapsPathC());
            writer.newLine();
            writer.write(WebupConfigOption.GEO_MAPS_PATH.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getExternalResources().getGeoMapsPath().trim()));
            writer.newLine();

            writer.write("# " + getExtResRootC());
            writer.newLine();
            // Background modes and colours are written without escaping, under the description of
            // the external resource root.
            writer.write(WebupConfigOption.WEB_BACKGROUND_MODE.getPropertyName() + "=" + config.getBackground().getWebBckMode());
            writer.newLine();
            writer.write(WebupConfigOption.MOB_BACKGROUND_MODE.getPropertyName() + "=" + config.getBackground().getMobBckMode());
            writer.newLine();
            writer.write(WebupConfigOption.WEB_BACKGROUND_COLOR.getPropertyName() + "=" + config.getBackground().getWebBackgroundColor());
            writer.newLine();
            writer.write(WebupConfigOption.MOB_BACKGROUND_COLOR.getPropertyName() + "=" + config.getBackground().getMobBackgroundColor());
            writer.newLine();

            writer.write("# " + getLoginBackC());
            writer.newLine();
            // External resource file names use the "er." key prefix, the same prefix LOGHI uses
            // for its values.
            writer.write("er." + WebupConfigOption.LOGIN_BACKGROUND_FILENAME.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getBackground().getLoginBackGroundFileName()));
            writer.newLine();

            writer.write("# " + getExtBackC());
            writer.newLine();

            writer.write("er." + WebupConfigOption.BACKGROUND_FILENAME.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getBackground().getBackGroundFileName()));
            writer.newLine();

            // the root config path itself is stored as empty
            writer.write(WebupConfigOption.EXT_RESOURCE_ROOT.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getExternalResources().getExtResourceRoot().trim().equals(getRootConfigPath()) ? "" : config.getExternalResources().getExtResourceRoot().trim()));
            writer.newLine();

            writer.write("# - EXTERNAL RESOURCE (TOP-LEFT HOME APPLICATION LOGO)");
            writer.newLine();
            writer.write("er." + WebupConfigOption.MENU_LOGO.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getLogos().getMenuLogoFileName()));
            writer.newLine();
            writer.write("er." + WebupConfigOption.DIRECT_LOGO.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getLogos().getDirectLogoFileName()));
            writer.newLine();
            writer.write("er." + WebupConfigOption.FUN_LOGO.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getLogos().getFunLogoFileName()));
            writer.newLine();
            writer.write("er." + WebupConfigOption.USRPRF_LOGO.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getLogos().getUserProfileLogoFileName()));
            writer.newLine();
            writer.write("er." + WebupConfigOption.FUN_ROLES_LOGO.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getLogos().getFunRolesLogoFileName()));
            writer.newLine();
            // The extra logos are serialized by LogosConfig into one string and then escaped like
            // the other resource values.
            writer.write("er." + WebupConfigOption.MORE_LOGOS.getPropertyName() + "=" + StringEscapeUtils.escapeJava(LogosConfig.serializeMoreLogos(config.getLogos().getMoreLogos())));
            writer.newLine();

            writer.write("# " + getExtCustomCssC());
            writer.newLine();
            writer.write("er." + WebupConfigOption.WEB_CSS_FILENAME.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getExternalResources().getCssFileName()));
            writer.newLine();

            writer.write("# " + getExtCustomKupJsonC());
            writer.newLine();
            writer.write("er." + WebupConfigOption.WEB_KUP_JSON_FILENAME.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getExternalResources().getKupJsonFileName()));
            writer.newLine();

            writer.write("# " + getLanguagesC());
            writer.newLine();
            writer.write("er." + WebupConfigOption.LANGUAGES.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getExternalResources().getLanguages()));
            writer.newLine();

            writer.write("# " + getPhoneLayoutC());
            writer.newLine();
            writer.write("er." + WebupConfigOption.PHONE_LAYOUT.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getExternalResources().getPhoneLayouts()));
            writer.newLine();

            writer.write("# " + getMobileCSSFileNameC());
            writer.newLine();
            writer.write("er." + WebupConfigOption.MOB_CSS_FILENAME.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getExternalResources().getMobileCSSFileName()));
            writer.newLine();

            writer.write("# " + getFavIconC());
            writer.newLine();
            writer.write("er." + WebupConfigOption.FAV_ICON.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getExternalResources().getFavIcon()));
            writer.newLine();

            writer.write("er." + WebupConfigOption.PAYPAL.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getExternalResources().getPaypalConf()));
            writer.newLine();

            writer.write("# " + getGoogleAccessInfoPathC());
            writer.newLine();
            writer.write("er." + WebupConfigOption.GOOGLE.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getExternalResources().getGoogleConf()));
            writer.newLine();

            writer.write("# " + getRdsAccessInfoPathC());
            writer.newLine();
            writer.write("er." + WebupConfigOption.RDS_ACCESS_INFO_PATH.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getExternalResources().getRdsAccessInfoPath()));
            writer.newLine();

            // The session timeouts are written escaped and without description lines.
            writer.write(WebupConfigOption.WEB_SESSION_TIMEOUT.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getBasic().getWebSessionTimeout()));
            writer.newLine();

            writer.write(WebupConfigOption.MOB_SESSION_TIMEOUT.getPropertyName() + "=" + StringEscapeUtils.escapeJava(config.getBasic().getMobileSessionTimeout()));
            writer.newLine();
            
            
            writer.write("# " + getForceTimeoutRuntimeSessionC());
            writer.newLine();
            writer.write(WebupConfigOption.FORCE_TIMEOUT_RUNTIME_SESSION.getPropertyName() + "=" + String.valueOf(config.getBasic().isForceTimeoutRuntimeSession()));
            writer.newLine();

            // empty funs are written commented out
            writer.write("# " + getObjectSearchFunC());
            writer.newLine();
            // A blank value produces a line starting with "# " followed by the key and "=".
            // Properties.load reads that line as a comment, so the key is absent rather than
            // empty.
            if (config.getErpB2b().getObjectSearchFun().trim().isEmpty())
                writer.write("# ");
            writer.write(WebupConfigOption.OBJ_SEARCH_FUN.getPropertyName() + "=" + config.getErpB2b().getObjectSearchFun().trim());
            writer.newLine();

            writer.write("# " + getObjectComboFunC());
            writer.newLine();
            if (config.getErpB2b().getObjectComboFun().trim().isEmpty())
                writer.write("# ");
            writer.write(WebupConfigOption.OBJ_COMBO_FUN.getPropertyName() + "=" + config.getErpB2b().getObjectComboFun().trim());
            writer.newLine();

            writer.write("# " + getTestBadgeEnabledC());
            writer.newLine();
            writer.write(WebupConfigOption.TEST_BADGE.getPropertyName() + "=" + config.getAdvancedConfiguration().isTestBadgeEnabled());
            writer.newLine();

            writer.write("# " + getTestBadgeCustomTextC());
            writer.newLine();
            writer.write(WebupConfigOption.TEST_BADGE_TEXT.getPropertyName() + "=" + config.getAdvancedConfiguration().getTestBadgeCustomText());
            writer.newLine();

            writer.write("# " + getTelbetixProviderC());
            writer.newLine();
            writer.write(WebupConfigOption.TELBETIX_PROVIDER.getPropertyName() + "=" + config.getAdvancedConfiguration().getTelbetixProvider());
            writer.newLine();

            writer.write("# " + getForceDefaultProviderC());
            writer.newLine();
            writer.write(WebupConfigOption.FORCE_DEFAULT_PROVIDER.getPropertyName() + "=" + config.getAdvancedConfiguration().isForceDefaultProvider());
            writer.newLine();

            writer.write("# " + getH53ServiceEndpointC());
            writer.newLine();
            writer.write(WebupConfigOption.H53SERVICE_EDPOINT.getPropertyName() + "=" + config.getAdvancedConfiguration().getH53ServiceEndpoint());
            writer.newLine();

            writer.write("# " + getRdsPrintingServiceEndpointC());
            writer.newLine();
            writer.write(WebupConfigOption.RDS_PRINTING_SERVICE_ENDPOINT.getPropertyName() + "=" + config.getAdvancedConfiguration().getRdsPrintingServiceEndpoint());
            writer.newLine();
            
            writer.write("# " + getTblProtocolC());
            writer.newLine();
            writer.write(WebupConfigOption.TBL_PROTOCOL.getPropertyName() + "=" + config.getAdvancedConfiguration().getTblProtocol());
            writer.newLine();
            
            writer.write("# " + getStandardHeartbeatImplRestoredC());
            writer.newLine();
            writer.write(WebupConfigOption.STANDARD_HEARTBEAT_IMPL_RESTORED.getPropertyName() + "=" + config.getAdvancedConfiguration().isStandardHeartbeatImplRestored());
            writer.newLine();
			
			writer.write("# " + getRestrictedAccessC());
            writer.newLine();
            writer.write(WebupConfigOption.RESTRICTED_ACCESS.getPropertyName() + "=" + config.getExtra().isRestrictedAccess());
            writer.newLine();

            // The block is written only when there are custom resources. Keys are numbered by list
            // position from zero, so ["/a","/b"] gives er.CustomRes0=/a and er.CustomRes1=/b.
            // These values are not escaped.
            if (!config.getCustomExternalResources().isEmpty()) {
                writer.newLine();
                writer.write("####################");
                writer.newLine();
                writer.write("# CUSTOM RESOURCES #");
                writer.newLine();
                writer.write("####################");
                writer.newLine();
                
                for (int i = 0; i < config.getCustomExternalResources().size(); i++) {
                    writer.write("er.CustomRes" + i + "=" + config.getCustomExternalResources().get(i));
                    writer.newLine();
                }
            }

            // This message is queued before the header, footer and other files are written. A
            // later failure there adds an error message after it.
            sendGrowlInfo("Configuration stored successfully.");
        }
        LOGGER.info("Stop write into source path " + source.getFileName());

        LOGGER.info("Write header");
        // These files are written only after configuration.properties is closed. The first failure
        // stops the remaining ones.
        writeHeader();

        LOGGER.info("Write footer");
        writeFooter();
        
        LOGGER.info("Write coockies");
        writeCookieBannerText();
        writeCookieCompleteText();

        LOGGER.info("Write Head");
        configHelper.writeInsertInHead(config.getAdvancedConfiguration().getInsertInHead());

        LOGGER.info("Write Headers");
        configHelper.writeHttpHeaders(config.getAdvancedConfiguration().getHttpHeaders());
    }

    public void setNewLoginModule(LoginModule newLoginModule) {
        this.newLoginModule = newLoginModule;
    }

    /**
     * Files.write creates footer.html or truncates it, using the platform default charset. The
     * footer folder is created by loadFooter during init.
     */
    private void writeFooter() throws IOException {
        Path sourcePath = Paths.get(getRootConfigPath(), "resources", "footer", "footer.html");
        Files.write(sourcePath, config.getCustomFooter().getBytes());
    }

    /**
     * Writes the desktop and mobile custom headers together through configHelper.
     */
    private void writeHeader() throws IOException {
        configHelper.writeHeader(config.getCustomHeader(), config.getCustomMobileHeader());
    }

    /**
     * The cookies folder is not created here. If it is missing, Files.write throws and saveConfig
     * passes the IOException on.
     */
    private void writeCookieBannerText() throws IOException {
        Path sourcePath = Paths.get(getRootConfigPath(), "resources", "cookies", "banner.html");
        Files.write(sourcePath, config.getCookiePolicyConfig().getCookiePolicyBannerText().getBytes());
    }

    /**
     * Same as the banner text, for extended.html.
     */
    private void writeCookieCompleteText() throws IOException {
        Path sourcePath = Paths.get(getRootConfigPath(), "resources", "cookies", "extended.html");
        Files.write(sourcePath, config.getCookiePolicyConfig().getCookiePolicyCompleteText().getBytes());
    }

    public String getLeftMenuHiddenOnStartC() {
        return WebupConfigOption.LEFT_MENU_HIDDEN_ON_START.getDescription();
    }

    public String getDisableColumnMenuC() {
        return WebupConfigOption.DISABLE_COLUMN_MENU.getDescription();
    }
    
    public String getDisableAddToListC() {
        return WebupConfigOption.DISABLE_ADD_TO_LIST.getDescription();
    }

    public String getToolTemplateC() {
        return WebupConfigOption.TOOLBAR_TEMPLATE.getDescription();
    }
    
    public String getToolbarDebugEnabledC() {
        return WebupConfigOption.TOOLBAR_DEBUG.getDescription();
    }
    
    public String getPerformanceWarningsEnabledC() {
        return WebupConfigOption.PERFORMANCE_WARNINGS.getDescription();
    }
    
    public String getAppModuleEnabledC() {
        return WebupConfigOption.APP_MODULE_ENABLED.getDescription();
    }
    
    public String getConapSelectorEnabledC() {
        return WebupConfigOption.CONAP_SELECTOR_ENABLED.getDescription();
    }
    
    public String getTestBadgeEnabledC() {
        return WebupConfigOption.TEST_BADGE.getDescription();
    }
    
    public String getTestBadgeCustomTextC() {
        return WebupConfigOption.TEST_BADGE_TEXT.getDescription();
    }

    /**
     * Returns the same shared list as getUsrlvl.
     */
    public List<SelectItem> getEditorUsrlvlItems() {
        return USRLVL;
    }
    
    /**
     * Returns the same shared list as getLoginPage.
     */
    public List<SelectItem> getLoginPagelItems() {
        return LOGIN_PAGE;
    }

    public String getShowBackToTopC() {
        return WebupConfigOption.BACK_TO_TOP.getDescription();
    }
    
    public String getEnableLongFunCacheC() {
        return WebupConfigOption.LONG_FUN_CACHE.getDescription();
    }

    public String getXmlCacheC() {
        return WebupConfigOption.XML_CACHE.getDescription();
    }
    
    public String getEnableImageCacheC() {
        return WebupConfigOption.IMAGE_CACHE.getDescription();
    }

    public String getEnableImageSearchPathInfoStoreC() {
        return WebupConfigOption.IMAGE_SEARCH_PATH_INFO_STORE.getDescription();
    }

    public String getMobileAskCredentialsC() {
        return WebupConfigOption.MOB_SAVE_CREDENTIALS.getDescription();
    }

    public WebupConfiguration getConfig() {
        return config;
    }

    /**
     * Replacing the object changes what every later save writes.
     */
    public void setConfig(WebupConfiguration config) {
        this.config = config;
    }

    public List<SelectItem> getThemes() {
        return themes;
    }

    /**
     * Creates resources/themes if needed. If the folder can neither be found nor created, the
     * upload is silently ignored. An upload with the same name replaces the existing file, because
     * FileOutputStream truncates it. After copying, the theme list is rebuilt so the new file
     * appears in the dropdown.
     */
    public void handleThemeUpload(FileUploadEvent event) {
        Path path = Paths.get(getRootConfigPath(), "resources", "themes");
        File themeFolder = path.toFile();
        if (themeFolder.exists() || themeFolder.mkdirs()) {
            // only the bare file name is kept, so the upload stays in the themes folder
            Path filePath = Paths.get(path.toString(), Paths.get(event.getFile().getFileName()).getFileName().toString());
            File targetFile = filePath.toFile();

            try (InputStream input = event.getFile().getInputstream(); OutputStream output = new FileOutputStream(targetFile)) {
                IOUtils.copy(input, output);
                loadThemes();
                sendGrowlInfo("Theme successfully uploaded.");
            } catch (IOException e) {
                e.printStackTrace();
                sendGrowlError(e.getMessage());
            }
        }
    }

    /**
     * Sends the current theme as a CSS attachment. Custom themes are read from the config themes
     * folder and built-in ones from the web application's /resources/web/css path, chosen by
     * Theme.isCustomTheme. The response is reset first, and responseComplete stops JSF from
     * rendering a page after the file bytes. The content length is the file size cast to int.
     */
    public void downloadTheme() throws IOException {
        FacesContext fc = FacesContext.getCurrentInstance();
        ExternalContext ec = fc.getExternalContext();

        String theme = getConfig().getErpB2b().getTheme();
        File f;
        if (Theme.isCustomTheme(theme)) {
            Path path = Paths.get(this.getRootConfigPath(), "resources", "themes", theme);
            f = path.toFile();
        } else {
            String absoluteWebPath = ec.getRealPath("/resources/web/css/" + theme);
            f = new File(absoluteWebPath);
        }

        ec.responseReset();
        ec.setResponseContentType("text/css");
        ec.setResponseContentLength((int) f.length());
        ec.setResponseHeader("Content-Disposition", "attachment; filename=\"" + theme + "\"");

        OutputStream output = ec.getResponseOutputStream();
        try (InputStream input = new FileInputStream(f)) {
            IOUtils.copy(input, output);
        }

        fc.responseComplete();
    }

    /**
     * The random UUID gives each added logo its own id, which is used by removeLogo and appears in
     * getLoghi values as "er.Logo" plus the id.
     */
    public void addEmptyLogo() {
        
        ConfiguredLogo newLogo = new ConfiguredLogo();
        newLogo.setId(UUID.randomUUID().toString());
        newLogo.setName("");
        newLogo.setPath("");
        config.getLogos().getMoreLogos().add(newLogo);
    }
    
    /**
     * Removes the entries whose id equals the given one. The id must not be null, because equals
     * is called on it.
     */
    public void removeLogo(String id) {
        for (int i = 0; i < config.getLogos().getMoreLogos().size(); i++) {
            if (id.equals(config.getLogos().getMoreLogos().get(i).getId())) {
                config.getLogos().getMoreLogos().remove(i);
            }
        }
    }

    /**
     * Adds the message for the given client id. It then asks PrimeFaces to re-render the
     * growlMessage component in the current ajax response, so the message shows without a full
     * page reload.
     */
    private static void sendGrowlMsg(FacesMessage.Severity severity, String messageFor, String header, String detail) {
        FacesContext.getCurrentInstance().addMessage(messageFor, new FacesMessage(severity, header, detail));
        RequestContext.getCurrentInstance().update("growlMessage");
    }

    /**
     * Info messages go to the "msg" id with header Info; errors go to "errorMsg" with header
     * Error.
     */
    private static void sendGrowlInfo(String detail) {
        sendGrowlMsg(FacesMessage.SEVERITY_INFO, "msg", "Info", detail);
    }

    private static void sendGrowlError(String detail) {
        sendGrowlMsg(FacesMessage.SEVERITY_ERROR, "errorMsg", "Error", detail);
    }
    
    public String getTopBarWebMenuEnabledC() {
        return WebupConfigOption.TOP_BAR_WEB_MENU.getDescription();
    }
    
    public String getTitleEnabledC() {
        return WebupConfigOption.TITLE.getDescription();
    }
}
