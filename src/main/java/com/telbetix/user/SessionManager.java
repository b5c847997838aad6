/*
 * Holds the per-user state of a WebUP application as a session-scoped CDI bean: the LoocupSession
 * connected to the telbetix provider, the detected device and rendered mode, per-session UI flags,
 * and a bounded history of requested FUNs. Login runs createTelbetixProviderSession, then
 * setupLoocupSession, doLogin and setLoocupSession, and then fires a FunRequest that the
 * funRequested observer records like any other FUN. initValues must run first, because it obtains
 * the FunRequest event that login fires on. Logout goes through onLogout, which invalidates the
 * HTTP session and redirects to a URL built by getRedirectPage. loocupSession is replaced under
 * the bean's own lock, which onRefreshCode also takes.
 */
package com.telbetix.user;

import com.telbetix.annotation.CallBack;
import com.telbetix.annotation.CallBackPage;
import com.telbetix.annotation.ComboCache;
import com.telbetix.annotation.Current;
import com.telbetix.annotation.Dialog;
import com.telbetix.annotation.LooVar;
import com.telbetix.annotation.MobileSession;
import com.telbetix.annotation.Support;
import com.telbetix.annotation.UpdatePersistentLogin;
import com.telbetix.authentication.WebUPUser;
import com.telbetix.comp.event.Login;
import com.telbetix.comp.fbk.dao.FBKDAOTelbetix;
import com.telbetix.comp.login.listener.LoginEvent;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.connection.loocupserver.FunRequest;
import com.telbetix.connection.loocupserver.Invalidu3a1roviderSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.PreparedStatementLoocupServer;
import com.telbetix.connection.loocupserver.ProviderProtocolHandler;
import com.telbetix.connection.loocupserver.RefreshCode;
import com.telbetix.connection.loocupserver.TelbetixProviderCall;
import com.telbetix.connection.loocupserver.TelbetixProviderFUNCalled;
import com.telbetix.connection.loocupserver.SocketTimeoutEvent;
import com.telbetix.event.MessageEvent;
import com.telbetix.event.StoredInSessionEvent;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.LogoutEvent;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.assignments.InitVariablesAssigmentExecutor;
import com.telbetix.monitor.SessionMonitor;
import com.telbetix.service.GatewayFunRequest;
import com.telbetix.service.config.ForceCacheFun;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.loginModules.LoginModule;
import com.telbetix.user.loginModules.LoginModuleInfo;
import com.telbetix.user.loginModules.LoginType;
import com.telbetix.util.WebUPApplication;
import com.telbetix.webup.config.WebUPConfig;
import com.telbetix.webup.config.WebupProtocolSettings;
import com.telbetix.webup.encoding.TelbetixEncodings;
import com.telbetix.webup.interactive.mobile.UAgentInfo;
import com.telbetix.webup.interactive.mobile.UserAgentUtils;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.fbk.FBK;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Produces;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.primefaces.context.RequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Centralizza la gestione dei dati e delle utilità relative agli utenti di un'applicazione WEBUP.
 *
 */
@Named
@SessionScoped
public class SessionManager implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionManager.class);
    /**
     * Resolved again on every getLooVar call rather than held as a single VariableContext, so each
     * call returns whatever instance the container provides at that moment.
     */
    @Inject
    @LooVar
    protected Instance<VariableContext> looVarContext;
    @Inject
    private SessionMonitor sessionMonitor;
    @Inject
    private HttpServletRequest servletRequest;
    /**
     * FUN signatures collected by storeAllowedFunInURL, without duplicates; the field is final and
     * getAllowedFunInURL returns this same list, so callers see later additions.
     */
    private final ArrayList<String> allowedFunInURL = new ArrayList<>();
    /**
     * Sequence counter for FunRequested entries, pre-incremented in addFunToRequests, so the first
     * recorded FUN of the session gets number 1; getLastFuns orders by it.
     */
    private volatile int funNumber;
    @Inject
    private Event<MessageEvent> msgEvent;
    @Inject
    private FunBuilder funBuilder;
    @Inject
    private Instance<FunUtilityDAO> funUtilityDAO;
    /**
     * Passed into the LoocupSession built by createTelbetixProviderSession; checkConnection builds
     * its session with a null userApp instead.
     */
    private TelbetixObject userApp;

    /**
     * @return the userApp
     */
    public TelbetixObject getUserApp() {
        return userApp;
    }

    /**
     * @param userApp the userApp to set
     */
    public void setUserApp(TelbetixObject userApp) {
        this.userApp = userApp;
    }

    /**
     * Classe rappresentativa di una FUN richiesta dall'utente, @see {@link #requests}
     */
    public static class FunRequested implements Serializable {

        private static final long serialVersionUID = 1L;
        int funNumber;
        FunRequest funRequest;
        /**
         * True for FUNs recorded by funRequested (no data attached); false for gateway-forced FUNs
         * recorded by gatewayFunRequested together with their data.
         */
        final boolean isDefaultService;
        /**
         * Set only for gateway-forced FUNs, after construction, through setData.
         */
        TelbetixDataStructure data;

        /**
         *
         * @param number
         * @param funRequest
         */
        public FunRequested(int number, FunRequest funRequest, boolean isDefaultService) {
            super();
            this.funNumber = number;
            this.funRequest = funRequest;
            this.isDefaultService = isDefaultService;
        }

        /**
         * A FUN run without data, as a default service.
         */
        public FunRequested(int number, FunRequest funRequest) {
            this(number, funRequest, true);
        }

        /**
         * @return the fun
         */
        public FunRequest getFunRequest() {
            return funRequest;
        }

        /**
         * @param funRequest the fun to set
         */
        public void setFunRequest(FunRequest funRequest) {
            this.funRequest = funRequest;
        }

        /**
         * @return the funDataSize
         */
        public long getFunDataSize() {
            // Returns the length of the request XML in characters, not bytes: for example, an XML
            // string of 4 characters gives 4. It returns -1 when there is no FunRequest or when
            // its XML is null.
            if (getFunRequest() != null) {
                return getFunRequest().getXml() != null ? getFunRequest().getXml().length() : -1;
            } else {
                return -1;
            }
        }

        /**
         * @return the number
         */
        public int getFunNumber() {
            return funNumber;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // With funNumber 5 this yields 31 * 1 + 5 = 36; using only funNumber keeps hashCode
            // consistent with equals.
            result = prime * result + funNumber;
            return result;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // An exact class comparison, so an instance of a subclass is never equal to a
            // FunRequested with the same number.
            if (getClass() != obj.getClass()) {
                return false;
            }
            FunRequested other = (FunRequested) obj;
            if (funNumber != other.funNumber) {
                return false;
            }
            return true;
        }

        /**
         * True se la FUN associata non proviene da una richiesta forzata sul gateway.
         *
         * @return
         */
        public boolean isDefaultService() {
            return isDefaultService;
        }

        public TelbetixDataStructure getData() {
            return data;
        }

        public void setData(TelbetixDataStructure data) {
            this.data = data;
        }
    }

    /**
     * Key looked up in requestParms by getRedirectPage and reused there as the query parameter
     * name for the concatenated values.
     */
    public static final String REQUEST_VAR = "var";
    public static final String REQUEST_SFUNCTION = "sFunction";
    public static final String REQUEST_FUN = "fun";
    /**
     * Also the name of the errors field, whose value getRedirectPage forwards as the error query
     * parameter.
     */
    public static final String ERRORS = "errors";
    /**
     * Threshold used by sendLongFunMessage; a FUN must take strictly more than 500 ms, so exactly
     * 500 ms produces no warning.
     */
    public static final int LONG_FUN_MILLIS = 500;

    /**
     * Rebuilds the application root from the current request's scheme, server name, port and
     * context path; java.net.URL keeps the port explicitly because getRequestServerPort always
     * supplies one.
     */
    private static String getBasicURL(ExternalContext ec) throws MalformedURLException {
        URL url = new URL(ec.getRequestScheme(), ec.getRequestServerName(), ec.getRequestServerPort(), ec.getRequestContextPath());
        return url.toExternalForm();
    }

    /**
     * Effettua il logout dell'utente.
     *
     * @throws MalformedURLException se la nuova URL non è correttamente formata
     * @throws IOException se si verifica un errore nell'accesso ai flussi in entrata o in uscita
     */
    public static void invalidateSession() throws MalformedURLException, IOException {
        // Needs an active JSF request, since it reads FacesContext.getCurrentInstance(). The
        // session is invalidated before the redirect, so the browser arrives at the application
        // root with no session.
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        ec.invalidateSession();
        ec.redirect(getBasicURL(ec));
    }

    /**
     * Verifica se la connessione tra client esterno e telbetix è stata creata.
     *
     * @param ls
     * @return true se la connessione è stata creata correttamente
     */
    private static boolean isSessionCreated(LoocupSession ls) {
        boolean sessionCreated = false;
        // A non-null session code is the only sign of success for the telbetix provider.
        if (ls.getSessionCode() != null) {
            // Any non-null code counts as created; the code is never checked for content here.
            sessionCreated = true;
        } else {
            LOGGER.error("Autenticazione non riuscita");
        }
        return sessionCreated;
    }

    /**
     * When set, getRedirectPage uses this page instead of the computed login page; reset clears
     * it.
     */
    private String callBackPageOnLogout;
    private String sfunction;
    private String fun;
    /**
     * Drives getRedirectPage: if non-null it is always sent as the error parameter, and mod,
     * sfunction and var are added only when it is null or exactly "socketTimeout".
     */
    private String errors;
    private boolean embedded;
    private boolean flexSupported = true;
    private LoocupSession loocupSession;
    /**
     * Parsed lazily by getAgentInfo from the first request's headers and then reused for the rest
     * of the session unless setuAgentInfo replaces it.
     */
    private UAgentInfo uAgentInfo;
    private String externalVariables;
    private double deviceppi;
    /**
     * Caches the result of getRenderedMode; a null or empty value forces it to be computed again
     * on the next call.
     */
    private String renderedMode;
    private String time;
    private String hash;
    private String param;
    private String var;
    private Map<String, String[]> requestParms;
    /**
     * Bounded FIFO of recent FUNs, created lazily in addFunToRequests with capacity
     * lastFunsThreshold; it stays null until the first FUN is recorded, so getLastFuns can return
     * null.
     */
    private Queue<FunRequested> requests;
    private boolean switchViewMode;
    private boolean switchSessionMonitor;
    private boolean showLeftObjectMenu;
    private boolean checkNotificationCalled;
    private boolean notificationServiceExists;
    /**
     * Only stored and returned here; null means the check has not been done.
     */
    private Boolean splDefaultServiceExists;
    private boolean splDefaultCmdServiceExists = false;
    /**
     * Also works as the cache marker for getSplDefaultCmdServiceExists: while it is null the
     * existence check runs again on every call.
     */
    private String splDefaultCmdService;
    private String browserTimezone;
    private Integer deviceHeight;
    private Integer deviceWidth;
    /**
     * Cached result of the tooltip service lookup; an empty string records that the lookup found
     * nothing, so the DAO is queried only once.
     */
    private String tooltipService;

    /**
     * Numero originale parametrizzato di FUN da memorizzare
     */
    private int lastFunsThreshold = 30;

    /**
     * Id del device di origine di cui l'app è in esecuzione. @see {@link LoocupSession.Device}
     */
    private LoocupSession.Device deviceType;
    /**
     * Per-session overrides of WebUPConfig defaults: the matching isXxx getter returns the config
     * value while the field is null and the session value once a setter has stored one.
     * devModeEnabled is the exception: when null it falls back to false, not to the config.
     */
    private Boolean objectNavigationEnabled;
    private Boolean rightButtonEnabled;
    private Boolean editorAllowToSaveEnabled;
    private Boolean addExtraColumnsEnabled;
    private Boolean devModeEnabled;
    private Boolean tooltipEnable;
    private boolean testModeEnabled;
    private Boolean menubarEnabled;
    private Boolean customHeaderEnabled;
    private Boolean customMobileHeaderEnabled;
    private Boolean footerEnabled;
    private Boolean mobileHeaderEnabled;
    private Boolean spotLightEnabled;
    private Boolean scrollByButtonsEnabled;
    private boolean forceCacheFun = Boolean.FALSE;
    private final Map<String, List<TelbetixObject>> comboCache = new HashMap<>();

    private LoginModule loginModule;
    private LoginType loginType;
    /**
     * A copy of the Webup history reference, refreshed in funRequested after each recorded FUN
     * whenever that history is non-empty.
     */
    private Stack<TelbetixUIComponent> webupHistory;
    @Inject
    private WebUPConfig webUPConfig;
    @Inject
    private WebUPApplication webUPApplication;
    @Inject
    private LanguagesManager lm;

    /**
     * Overrides WebUPConfig.getCacheXml only through isCacheXml; setupLoocupSession reads the
     * config value directly and ignores this override.
     */
    private Boolean cacheXml;

    /**
     * Impostazioni protocollo di comunicazione tra client e server.
     */
    private WebupProtocolSettings protocolSettings;

    @PostConstruct
    public void initValues() {
        // The left object menu starts visible unless the configuration hides it on start.
        setShowLeftObjectMenu(!getWebUPConfig().isLeftMenuHiddenOnStart());
        initClientLooVar();
        // Must run before any login: createTelbetixProviderSession fires on the event obtained
        // here, and without it that event reference would be null.
        setFunRequestEventFromBeanManager();
    }

    public String getShortWebLoginPage() {
        // A blank configured login page gives "webuplogin.jsf"; a page named custom gives
        // "webuplogin_custom.jsf".
        String suffix = StringUtils.isBlank(getWebUPConfig().getConfig().getBasic().getLoginPage()) ? "" : "_" + getWebUPConfig().getConfig().getBasic().getLoginPage();
        return "webuplogin" + suffix + ".jsf";
    }

    public String getShortMobileLoginPage() {
        // Mobile always uses the base page, with no configured suffix.
        return "webuplogin.jsf";
    }

    public String getWebLoginPage() {
        return "/views/web/" + getShortWebLoginPage();
    }

    public String getMobileLoginPage() {
        return "/views/mobile/" + getShortMobileLoginPage();
    }

    public void initClientLooVar() {
        // WEBUP.SNAPSHOT holds the application version only for snapshot builds and an empty
        // string otherwise.
        getLooVar().put("WEBUP.SNAPSHOT", getWebUPApplication().isSnapshotVersion() ? getWebUPApplication().getVersion() : "");
    }

    public void addDownloadableFileUrl(String key, String fileName) {
        // Binds the file to the current LoocupSession; such files are cleared by session code in
        // closeConnection and when setLoocupSession replaces the session.
        webUPApplication.addDownloadableFileUrl(key, fileName, getLoocupSession());
    }

    /**
     * Crea un el container per la connessione lato-server a LOOcup
     *
     * @param system
     * @param user
     * @param password
     * @param env
     * @param telbetixProvider
     * @param httpSelfSigned
     * @param telbetixEncoding
     * @param useGSS
     * @return
     */
    public LoocupSession checkConnection(final String system, final String user, final String password, final String env, final String telbetixProvider, final boolean httpSelfSigned, final String telbetixEncoding, final boolean useGSS) {
        // Same as the full overload with useMasterConnection set to false.
        return checkConnection(system, user, password, env, telbetixProvider, httpSelfSigned, telbetixEncoding, useGSS, false);
    }

    public LoocupSession checkConnection(final String system, final String user, final String password, final String env, final String telbetixProvider, final boolean httpSelfSigned, final String telbetixEncoding, final boolean useGSS, final boolean useMasterConnection) {
        // Protocol, base resource URL and userApp are passed as null. Unlike
        // createTelbetixProviderSession, the session is neither stored in this bean nor announced
        // with a FunRequest event.
        LoocupSession ls = setupLoocupSession(system, user, env, telbetixProvider, httpSelfSigned, telbetixEncoding, useGSS, useMasterConnection, null, null, null);

        doLogin(ls, password);
        // Returned whether or not login succeeded; on failure doLogin has already cleared its
        // connection and refresh codes, so callers must check the session themselves.
        return ls;
    }

    /**
     * Chiude la connessione della sessione corrente.
     *
     */
    public void closeConnection() {
        // Closes whatever LoocupSession is current; onDestroy relies on this when the
        // session-scoped bean is destroyed.
        closeConnection(getLoocupSession());
    }

    /**
     * Data una sessione di connessione ritorna il risultato dell'operazione di logOut e conseguentemente attiva o meno i dati di sessione
     *
     * @param ls
     */
    public void closeConnection(LoocupSession ls) {

        /*
         * Pulizia degli eventuali file scaricabili associati a sessione
         */
        try {
            // Kept in its own try block so that a failure while clearing downloadable files never
            // prevents the provider logout below.
            if (ls != null) {
                webUPApplication.clearDownloadFile(ls.getSessionCode());
            }
        } catch (Exception e) {
            LOGGER.error("SessionManager.closeConnection clearDownloadFile", e);
        }

        try {
            if (ls != null) {
                // A false result only logs and queues a JSF error message; the session reference
                // is left in place either way.
                boolean logoutSuccesfully = TelbetixProviderCall.logout(ls);
                if (!logoutSuccesfully) {
                    LOGGER.error("Disconnessione non riuscita");
                    FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, lm.getString("WEB.0002", "Errore nel Logout"), lm.getString("WEB.003", "Disconnessione non riuscita")));
                }
            }

        } catch (NoSuchAlgorithmException e) {
            // Only NoSuchAlgorithmException is caught here; other exceptions from the logout call
            // propagate to the caller.
            LOGGER.error("SessionManager.closeConnection logout", e);
        }
    }

    public boolean createTelbetixProviderSession(String system, String user, final String password, String env, String telbetixProvider, final boolean httpSelfSigned, String telbetixEncoding, String protocol, String baseResourceURL) {

        // Same as the full overload with GSS and master connection both disabled.
        return createTelbetixProviderSession(system, user, password, env, telbetixProvider, httpSelfSigned, telbetixEncoding, protocol, baseResourceURL, false, false);

    }

    public boolean createTelbetixProviderSession(String system, String user, final String password, String env, String telbetixProvider, final boolean httpSelfSigned, String telbetixEncoding, String protocol, String baseResourceURL, boolean useGSS, boolean isMasterConnection) {
        // Taken before setup and login, so the authenticate FunRequest fired below covers the
        // whole login duration.
        Instant start = Instant.now();
        if (isSwitchSessionMonitor()) {
            // Toggles rather than sets, so each login done while the switch flag is on flips the
            // monitoring state again.
            getSessionMonitor().toggleSessionMonitoring();
        }
        LoocupSession ls = setupLoocupSession(system, user, env, telbetixProvider, httpSelfSigned, telbetixEncoding, useGSS, isMasterConnection, protocol, baseResourceURL, getUserApp());

        doLogin(ls, password);

        // Logs an error when the provider returned no session code.
        boolean sessionCreated = isSessionCreated(ls);
        // Read before the branch so the authenticate event carries a media type even when the
        // session is not stored.
        ProviderProtocolHandler.ResponseMediaType protocolMediaType = ls.getProtocolMediaType();
        // Non-telbetix protocols are accepted even without a session code; only the telbetix provider
        // requires a code to be considered logged in. The return value still reports whether a
        // code exists.
        if (sessionCreated || !ProviderProtocolHandler.isTelbetixProvider(ls.getProtocol())) {

            setLoocupSession(ls);
            /**
             * Impostiamo la durata della sessione.
             */
            if (isMobile()) {
                FacesContext.getCurrentInstance().getExternalContext().setSessionMaxInactiveInterval((int) getWebUPConfig().getMobileSessionTimeout().getSeconds());
            } else {
                FacesContext.getCurrentInstance().getExternalContext().setSessionMaxInactiveInterval((int) getWebUPConfig().getWebSessionTimeout().getSeconds());
            }

            // Read again from the stored session, which is the same LoocupSession object that was
            // just stored.
            protocolMediaType = getLoocupSession().getProtocolMediaType();
        }

        // Fired whether or not login succeeded; funRequested observes it and records the
        // authentication as a numbered FUN in the history.
        Event<FunRequest> event = getFunRequestEvent();
        event.fire(
                new FunRequest(FunHelper.AUTHENTICATE_SERVICE.getFun(), start, Instant.now(), "", protocolMediaType));

        // Reports only whether a session code exists: a non-telbetix protocol without a code is
        // still stored above, yet this returns false.
        return sessionCreated;

    }

    /**
     * Only checks that java.net.URL can parse the string, which requires a known scheme: a
     * provider value without a scheme fails, while anything that parses passes regardless of
     * whether the host is reachable.
     */
    private boolean validateProvider(String provider) {
        boolean result = false;
        try {

            URL website = new URL(provider);
            result = true;
        } catch (MalformedURLException e) {
            LOGGER.info("Wong provider format: " + provider + " - " + e.getMessage());

        }
        return result;
    }

    /**
     * On any IO, algorithm or runtime failure the session's connection and refresh codes are
     * nulled, a JSF error message is queued and the client's loading message is stopped via a
     * PrimeFaces script call. A provider that fails validation returns quietly, with only the log
     * entry written by validateProvider.
     */
    private void doLogin(LoocupSession ls, final String password) {
        try {
            if (ls.getTelbetixProvider() != null && !ls.getTelbetixProvider().isEmpty()) {
                // Il provider potrebbe non essere valido: ne controllo il formato
                if (!validateProvider(ls.getTelbetixProvider())) {
                    // details already logged in validateProvider 
                    return;
                }
                TelbetixProviderCall.login(ls, password);
                // Built from the protocol handler the login set up, with button sets from
                // configuration; onLogout and other readers depend on this having run at least
                // once.
                protocolSettings = WebupProtocolSettings.getInstance(ls.getProtocolHandler()).init(getWebUPConfig().getTopmenuButtons(), getWebUPConfig().getSliderButtons(), getWebUPConfig().getSliderCollapsedButtons(), webUPApplication);

                if (ProviderProtocolHandler.isTelbetixProvider(ls.getProtocol())) {
                    // The language fallback applies only to the telbetix provider protocol.
                    initLanguageIfPasswordExpired(ls);
                }

                // Stored only after the provider login call returned without an exception; onLogin
                // reuses it to log in again when the environment is switched.
                ls.setPassword(password);
            } else {
                FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "Telbetix provider error", "Telbetix provider must be set"));
            }

        } catch (IOException | NoSuchAlgorithmException | RuntimeException e) {
            LOGGER.error(e.getMessage(), e);
            ls.setConnectionCode(null);
            ls.setRefreshCode(null);
            FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, lm.getString("WEB.0004", "Errore di Login"), e.getMessage()));
            RequestContext.getCurrentInstance().execute("stopLoadingMessage()");
        }
    }

    //se la password è scaduta cerco di impostare comunque la lingua scelta dall'utente sul browser
    private void initLanguageIfPasswordExpired(LoocupSession ls) {
        // Does nothing unless the provider flagged the password as expired.
        if (ls.isPasswordExpired()) {
            try {
                HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
                // Uses the browser's preferred locale, upper-cased, so a browser locale of "it"
                // yields "IT".
                String lang = request.getLocale().getLanguage().toUpperCase();

                String langVariables = TelbetixProviderCall.invokeGetLangVariables(ls, lang);
                // The variables are read from the "Variables" tag of the provider's reply; any
                // failure is logged and login continues without them.
                lm.setValues(InitVariablesAssigmentExecutor.readMapFromTag(langVariables, "Variables"));
            } catch (Exception exc) {
                LOGGER.error("Something gone wrong during setting password expired session language", exc);
            }
        }
    }

    /**
     * Not injected: set by setFunRequestEventFromBeanManager during initValues, or directly
     * through the package-private setter.
     */
    private Event<FunRequest> funRequestEvent;

    Event<FunRequest> getFunRequestEvent() {
        return this.funRequestEvent;
    }

    void setFunRequestEvent(Event<FunRequest> funRequestEvent) {
        this.funRequestEvent = funRequestEvent;
    }

    /**
     * Retrieves the FUN request event from the bean manager, so that {@link #funRequested(FunRequest)} is notified.
     */
    protected void setFunRequestEventFromBeanManager() {
        // Fetched from the bean manager so that events fired on it reach observers such as
        // funRequested.
        setFunRequestEvent(PreparedStatementLoocupServer.getFunRequestEventFromBeanManager());
    }

    public void doRedirect() throws IOException {
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        // Sends the browser to the application root without touching the session.
        ec.redirect(getBasicURL(ec));
    }

    public String getRedirectPageOnLogout() {
        // Passes setDevice false, so building the URL never changes deviceType.
        return getRedirectPage(getLoginModuleName(), false);
    }

    /**
     * Passes setDevice through to loginPage, so with true the device type detected for the login
     * page is stored on this bean; an IOException from the redirect only has its stack trace
     * printed.
     */
    private void executeRedirectPageOnLogout(String module, boolean setDevice) {
        try {
            String redirectPage = getRedirectPage(module, setDevice);
            LOGGER.info("Redirecting to: {} Context: {}", redirectPage, FacesContext.getCurrentInstance().getExternalContext().getApplicationContextPath());
            FacesContext.getCurrentInstance().getExternalContext().redirect(redirectPage);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With errors null, module M1, sfunction S and var values a and b, the query becomes
     * mod=M1&sfunction=S&var=ab. With errors set to socketTimeout the same query is preceded by
     * error=socketTimeout. With any other error only the error parameter is sent.
     */
    private String getRedirectPage(String module, boolean setDevice) {
        try {
            List<String> params = new ArrayList<>();
            if (null != errors) {
                params.add("error=" + URLEncoder.encode(errors, "UTF-8"));
            }
            if (null == errors || errors.equals("socketTimeout")) {
                if (module != null && !module.isEmpty()) {
                    params.add("mod=" + URLEncoder.encode(module, "UTF-8"));
                }

                if (getSfunction() != null && !getSfunction().isEmpty()) {
                    params.add("sfunction=" + URLEncoder.encode(getSfunction(), "UTF-8"));
                }

                if (getRequestParms() != null && getRequestParms().get(REQUEST_VAR) != null) {
                    String vars = "";
                    // The values are joined with no separator, so ["a", "b"] is sent as "ab".
                    for (String var : getRequestParms().get(REQUEST_VAR)) {
                        vars += var;
                    }
                    params.add(REQUEST_VAR + "=" + URLEncoder.encode(vars, "UTF-8"));
                }
            }

            String redirectPage;

            // An explicit callback page always wins over the device-based login page.
            if (getCallBackPageOnLogout() != null) {
                redirectPage = getCallBackPageOnLogout();
            } else {
                // Detects the device from the current request headers and prefixes the application
                // context path.
                redirectPage = FacesContext.getCurrentInstance().getExternalContext().getApplicationContextPath() + loginPageFromMap(FacesContext.getCurrentInstance().getExternalContext().getRequestHeaderMap(), setDevice);
            }
            // Adds "&" when the page already has a query string and "?" otherwise; with no
            // parameters the URL simply ends with that separator.
            redirectPage += redirectPage.contains("?") ? "&" : "?";
            String paramsS = params.stream().collect(Collectors.joining("&"));

            return redirectPage + paramsS;

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this path is effectively unreachable; it
            // exists to satisfy the checked exception.
            throw new RuntimeException(e);
        }

    }

    private void sendLongFunMessage(FunRequest fr) {

        // Both conditions must hold: performance warnings enabled in the configuration and a
        // duration strictly above LONG_FUN_MILLIS.
        if (getWebUPConfig().isPerformanceWarningsEnabled() && fr.calculateDuration().toMillis() > LONG_FUN_MILLIS) {
            MessageEvent messageEvent = new MessageEvent();
            // The FUN string is parsed only to put its function name into the warning text.
            FUN fun = new FUNParser().parse(fr.getFun());
            TelbeTixMessage telbeTixMessage = new TelbeTixMessage(60, "WARN", "La funzione " + fun.getFunzione() + " ha impiegato " + String.valueOf(fr.calculateDuration().toMillis()) + "millisecondi.", null);

            // An empty string means the FunRequest lacked a session number or an id, and then the
            // warning is sent without a log button.
            String exec = retrieveFunLog(fr);
            if (!"".equals(exec)) {
                UIPopup uIPopup = new UIPopup();
                // A single-node tree whose object carries the log FUN as its exec, so the popup
                // offers one button that runs it.
                TelbetixObject telbetixObject = new TelbetixObject("J1;KEY;BTNLOG");
                telbetixObject.setTesto("Visualizza Log");
                telbetixObject.setExec(exec);
                TelbetixTreeNode root = new TelbetixTreeNode();
                TelbetixTreeNode node = new TelbetixTreeNode();
                node.setUserObject(telbetixObject);
                root.add(node);
                uIPopup.setTelbetixTreeNode(root);
                telbeTixMessage.setUipopup(uIPopup);
                // Gravity and mode are set only when the log popup is attached; otherwise the
                // message keeps the values its constructor gave it.
                telbeTixMessage.setGravity(TelbeTixMessage.Gravity.WARNING);
                telbeTixMessage.setMode(TelbeTixMessage.Mode.TN);

            }
            messageEvent.setTelbetixMessage(telbeTixMessage);
            // Fired synchronously on the CDI event, once for each slow FUN.
            msgEvent.fire(messageEvent);

        }

    }

    /**
     * Registers every requested FUN and keeps the webup history up to date. @see {@link #setFunRequestEventFromBeanManager()}
     *
     * @param fr
     */
    public void funRequested(@Observes FunRequest fr) {

        // Recorded with no data, which marks the entry as a default service.
        addFunToRequests(fr, null);

        try {
            // The history is copied only when it exists and is non-empty, so an empty Webup
            // history keeps the previously stored one.
            if (getWebup() != null) {
                if (getWebup().getHistory() != null) {
                    if (!getWebup().getHistory().isEmpty()) {
                        setWebupHistory(webup.get().getHistory());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reaching the Webup or its history is logged at debug level and
            // never stops the FUN from being recorded.
            if (e != null) {
                if (e.getMessage() != null) {
                    LOGGER.debug("Handled exception in set webup hystory: " + e.getMessage());
                } else {
                    LOGGER.debug("Handled exception in set webup hystory", e);
                }
            }
        }
    }

    private void addFunToRequests(FunRequest fr, TelbetixDataStructure d) {
        if (requests == null) {
            // Created on first use with the current threshold; ArrayBlockingQueue rejects a
            // capacity below 1, so lastFunsThreshold must be at least 1 at this point.
            requests = new ArrayBlockingQueue<>(lastFunsThreshold);
        }
        // Pre-increment: the first recorded FUN is number 1. A null data argument marks the entry
        // as a default service.
        FunRequested funRequested = new FunRequested(++funNumber, fr, d == null);
        LOGGER.debug("Fun requested: sessionCode: {}, isDefaultService: {}, {}", getLoocupSession() != null ? getLoocupSession().getLoggableSessionCode() : "", funRequested.isDefaultService(), fr.getSummary());
        // The monitor receives the entry before any gateway data is attached to it below.
        getSessionMonitor().trace(funRequested);

        if (d != null) {
            funRequested.setData(d);
        }
        // offer fails only when the queue is full; polling then drops the oldest entry. With
        // capacity 30, recording FUN 31 evicts FUN 1.
        while (!requests.offer(funRequested)) { //replaces oldest
            requests.poll();
        }

        // Called for each recorded FUN, including gateway-forced ones, so they can also raise the
        // slow-FUN warning.
        sendLongFunMessage(fr);
    }

    /**
     * Intercetta gli eventi di richiesta fun forzati sul gateway.
     *
     * @param gfr
     */
    public void gatewayFunRequested(@Observes GatewayFunRequest gfr) {
        // Default-service gateway requests are ignored here; only forced ones are recorded,
        // together with their data and timing.
        if (!gfr.isDefaultService()) {
            // Built without a media type, unlike the authenticate request fired at login.
            FunRequest fr = new FunRequest(gfr.getFun(), gfr.getStart(), gfr.getEnd(), "");

            addFunToRequests(fr, gfr.getData());
        }
    }

    private UAgentInfo getAgentInfo() {
        // Parsed once from the current request headers and then reused; getRenderedMode depends on
        // this cache.
        if (null == uAgentInfo) {
            uAgentInfo = UserAgentUtils.fromHeader(FacesContext.getCurrentInstance().getExternalContext().getRequestHeaderMap());
        }
        return uAgentInfo;
    }

    @Produces
    @CallBackPage
    public String getCallBackPageOnLogout() {
        return callBackPageOnLogout;
    }

    public LoocupSession.Device getDeviceType() {

        // Computed once and cached until reset, setDeviceType or loginPage with setDevice replaces
        // it. The headers are parsed afresh here rather than taken from uAgentInfo.
        if (deviceType == null) {

            UAgentInfo info = null;
            // Outside a JSF request there is no header information, and the device falls back to
            // W.
            if (FacesContext.getCurrentInstance() != null) {
                info = UserAgentUtils.fromHeader(FacesContext.getCurrentInstance().getExternalContext().getRequestHeaderMap());
            }
            // Smartphone is checked before tablet, so a device matching both becomes P.
            if ((info != null) && info.detectSmartphone()) {
                deviceType = LoocupSession.Device.P;
            } else if (info != null && info.detectTierTablet()) {
                deviceType = LoocupSession.Device.T;
            } else {
                deviceType = LoocupSession.Device.W;
            }
        }
        return deviceType;
    }

    public Double getDevicePpi() {
        // Autoboxes the primitive field, so it never returns null; it is 0.0 until
        // setDeviceProperties or setDevicePpi stores a value.
        return deviceppi;
    }

    public Integer getDeviceHeight() {
        return deviceHeight;
    }

    public Integer getDeviceWidth() {
        return deviceWidth;
    }

    public String getExternalVariables() {
        return externalVariables;
    }

    /**
     * Returns null before any FUN has been recorded.
     */
    public List<FunRequested> getLastFuns() {

        if (requests == null) {
            return null;
        }

        // Sorted by descending funNumber, newest first; the subtraction cannot overflow because
        // numbers start at 1 and increase.
        return requests.stream().sorted((f, t) -> t.funNumber - f.funNumber).collect(Collectors.toList());

    }

    @Produces
    @Current
    public WebUPUser getLoggedUser() {
        // Looks in the existing HTTP session only (getSession(false) never creates one) for the
        // authenticated user attribute.
        Object logged = getServletRequest().getSession(false).getAttribute("it.zenviro.sam2.telbetix.AUTHENTICATED_USER_KEY");
        // a user of the application (AppUser of AppAuthenticator) has no backend session
        return logged instanceof WebUPUser ? (WebUPUser) logged : null;
    }

    public String getErrors() {
        return errors;
    }

    public String getLoginModuleName() {
        // Null until a login module has been set.
        return loginModule == null ? null : loginModule.getName();
    }

    @Produces
    @Current
    public LoginModuleInfo getLoginModuleInfo() {
        // Only system and environment are copied into the produced info; null when no module is
        // set.
        if (loginModule == null) {
            return null;
        }
        LoginModuleInfo info = new LoginModuleInfo();
        info.setSystem(loginModule.getSystem());
        info.setEnv(loginModule.getEnvironment());
        return info;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    private Event<LogoutEvent> getLogoutEvent() {
        return logoutEvent;
    }

    public LoocupSession getLoocupSession() {
        return loocupSession;
    }

    public VariableContext getLooVar() {
        // Resolved anew on each call through the injected Instance.
        return looVarContext.get();
    }

    public String getRenderedMode() {
        // Once computed, the mode stays fixed; later changes to switchViewMode or to the
        // configuration have no effect until setRenderedMode clears or replaces it. reset leaves
        // it untouched.
        if (null != renderedMode && !renderedMode.isEmpty()) {
            return renderedMode;
        }
        String mode;
        // Without flex support the mode is MOBILE whatever the device or configuration says.
        if (!isFlexSupported()) {
            mode = "MOBILE";
        } else if (null != getWebUPConfig().getForceDeviceView() && !getWebUPConfig().getForceDeviceView().isEmpty()) {
            // A forced device view skips user-agent detection and ignores switchViewMode; an
            // unknown value renders as WEB.
            switch (getWebUPConfig().getForceDeviceView()) {
                case "W":
                    mode = "WEB";
                    break;
                case "T":
                    mode = getWebUPConfig().isTabletAsMobile() ? "MOBILE" : "WEB";
                    break;
                case "P":
                    mode = "MOBILE";
                    break;
                default:
                    mode = "WEB";
                    break;
            }
        } else {
            UAgentInfo agentInfo = getAgentInfo();
            boolean isSmartPhoneEqual = agentInfo.detectSmartphone();
            boolean isTabletEqual = agentInfo.isTierTablet;
            // WEB unless the agent is a smartphone, or a tablet while tablets are configured as
            // mobile. A tablet with tabletAsMobile off gives WEB.
            mode =!isSmartPhoneEqual && (!isTabletEqual || !getWebUPConfig().isTabletAsMobile()) ? ("WEB") : "MOBILE";
            // Inverts the detected mode: that same tablet with switchViewMode on gives MOBILE.
            if (switchViewMode) {
                if (mode.equals("MOBILE")) {
                    mode = "WEB";
                } else {
                    mode = "MOBILE";
                }

            }

        }

        renderedMode = mode;
        return renderedMode;
    }

    public boolean isWeb() {
        return "WEB".equals(getRenderedMode());
    }

    public Map<String, String[]> getRequestParms() {
        return requestParms;
    }

    public String getSfunction() {
        return sfunction;
    }

    public String getFun() {
        return fun;
    }

    public Boolean getSpotLightEnabled() {
        return spotLightEnabled;
    }

    public Boolean getScrollByButtonsEnabled() {
        return scrollByButtonsEnabled;
    }

    public WebUPApplication getWebUPApplication() {
        return webUPApplication;
    }

    public WebUPConfig getWebUPConfig() {
        return webUPConfig;
    }

    public boolean isAddExtraColumnsEnabled() {
        // Same fallback pattern as the other Boolean overrides: configuration value while the
        // session value is null.
        return null == addExtraColumnsEnabled ? webUPConfig.isAddExtraColumnsEnabled() : addExtraColumnsEnabled;
    }

    public boolean isAlreadyLogged(String moduleName) {
        // False when nobody is logged in or no module is set; a null moduleName never matches,
        // since equals(null) is false.
        return null != getLoggedUser() && null != getLoginModuleName() && getLoginModuleName().equals(moduleName);
    }

    public boolean isAuthenticated() {
        return null != getLoggedUser();
    }

    public boolean isCheckNotificationCalled() {
        return checkNotificationCalled;
    }

    public boolean isCustomHeaderEnabled() {
        return null == customHeaderEnabled ? webUPConfig.isCustomHeaderEnabled() : customHeaderEnabled;
    }

    public boolean isCustomMobileHeaderEnabled() {
        return null == customMobileHeaderEnabled ? webUPConfig.isCustomMobileHeaderEnabled() : customMobileHeaderEnabled;
    }

    public boolean isDevModeEnabled() {
        // Unlike the other overrides this has no configuration fallback: unset means false.
        return null == devModeEnabled ? false : devModeEnabled;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public boolean isFlexSupported() {
        return flexSupported;
    }

    public boolean isFooterEnabled() {
        return null == footerEnabled ? webUPConfig.isFooterEnabled() : footerEnabled;
    }

    public boolean isSwitchViewMode() {
        return switchViewMode;
    }

    public boolean isSwitchSessionMonitor() {
        return switchSessionMonitor;
    }
    
    public boolean isMenubarEnabled() {
        return null == menubarEnabled ? webUPConfig.getMenubarEnabled() : menubarEnabled;
    }

    public boolean isCacheXml() {
        return null == cacheXml ? webUPConfig.getCacheXml() : cacheXml;
    }

    @Produces
    @MobileSession
    public boolean isMobile() {
        // Refers to the phone device type, not to the rendered mode, so a tablet rendered as
        // MOBILE is still not mobile here; isPhone returns the same value.
        return getDeviceType().equals(LoocupSession.Device.P);
    }

    public boolean isMobileHeaderEnabled() {
        return null == mobileHeaderEnabled ? webUPConfig.isMobileHeaderEnabled() : mobileHeaderEnabled;
    }

    public boolean isNotificationServiceExists() {
        return notificationServiceExists;
    }

    public boolean isObjectNavigationEnabled() {
        return null == objectNavigationEnabled ? webUPConfig.isObjectNavigationEnabled() : objectNavigationEnabled;
    }

    public boolean isPhone() {
        return getDeviceType().equals(LoocupSession.Device.P);
    }

    /**
     * On phones this is always false, whatever the session override or configuration says; the
     * tooltip and editor-save checks below follow the same rule.
     */
    public boolean isRightButtonEnabled() {
        //If I'm on mobile mode make it false anyway.
        if (isMobile()) {
            return false;
        }
        return null == rightButtonEnabled ? webUPConfig.isRightButtonEnabled() : rightButtonEnabled;
    }

    public boolean isTooltipEnabled() {
        //If I'm on mobile mode make it false anyway.
        if (isMobile()) {
            return false;
        }
        return null == tooltipEnable ? webUPConfig.isTooltipIsEnabled() : tooltipEnable;
    }

    public boolean isEditorAllowToSaveEnabled() {
        //If I'm on mobile mode make it false anyway.
        if (isMobile()) {
            return false;
        }
        return null == editorAllowToSaveEnabled ? webUPConfig.isEditorAllowToSaveEnabled() : editorAllowToSaveEnabled;
    }

    public boolean isShowLeftObjectMenu() {
        return showLeftObjectMenu;
    }

    public boolean isSpotLightEnabled() {
        return null == spotLightEnabled ? webUPConfig.isSpotLightEnabled() : spotLightEnabled;
    }

    public boolean isScrollByButtonsEnabled() {
        return null == scrollByButtonsEnabled ? webUPConfig.isScrollByButtonsEnabled() : scrollByButtonsEnabled;
    }

    public boolean isTablet() {
        return getDeviceType().equals(LoocupSession.Device.T);
    }

    public boolean isTestModeEnabled() {
        return testModeEnabled;
    }

    /**Questo metodo ritorna il login page in base al dispositivo
     * @param map
     * @param setDevice
     * @return
     */
    public String loginPageFromMap(Map<String, String> map, boolean setDevice) {
        // Parses the given header map instead of the cached agent info, so callers can pass any
        // request's headers.
        UAgentInfo info = UserAgentUtils.fromHeader(map);
        return loginPage(info, setDevice);
    }

    /**
     * Returns the web or mobile login path. When setDevice is true, it also stores the device type
     * that matches the page it chose.
     */
    public String loginPage(UAgentInfo info, boolean setDevice) {
        String webLoginPage = getWebLoginPage();
        String mobileLoginPage = getMobileLoginPage();
        String loginPage = "";
        // A forced device view takes precedence over the user agent. Forced T with tabletAsMobile
        // on returns the mobile page and stores P, not T.
        if (null != getWebUPConfig().getForceDeviceView() && !getWebUPConfig().getForceDeviceView().isEmpty()) {
            switch (getWebUPConfig().getForceDeviceView()) {
                case "W":
                    loginPage = webLoginPage;
                    if (setDevice) {
                        setDeviceType(LoocupSession.Device.W);
                    }
                    break;
                case "T":
                    if (getWebUPConfig().isTabletAsMobile()) {
                        loginPage = mobileLoginPage;
                        if (setDevice) {
                            setDeviceType(LoocupSession.Device.P);
                        }
                    } else {
                        loginPage = webLoginPage;
                        if (setDevice) {
                            setDeviceType(LoocupSession.Device.T);
                        }
                    }
                    break;
                case "P":
                    loginPage = mobileLoginPage;
                    if (setDevice) {
                        setDeviceType(LoocupSession.Device.P);
                    }
                    break;
                default:
                    loginPage = webLoginPage;
                    if (setDevice) {
                        setDeviceType(LoocupSession.Device.W);
                    }
                    break;
            }
        } else {

            // Neither phone nor tablet gives the web page and device W.
            if (!info.isMobilePhone && !info.isTierTablet) {
                loginPage = webLoginPage;
                if (setDevice) {
                    setDeviceType(LoocupSession.Device.W);
                }
            } else if (info.detectSmartphone()) {
                loginPage = mobileLoginPage;
                if (setDevice) {
                    setDeviceType(LoocupSession.Device.P);
                }

            } else if (getWebUPConfig().isTabletAsMobile()) {
                loginPage = mobileLoginPage;
                if (setDevice) {
                    setDeviceType(LoocupSession.Device.P);
                }

            } else {
                loginPage = webLoginPage;
                if (setDevice) {
                    setDeviceType(LoocupSession.Device.T);
                }
            }

        }
        return loginPage;
    }

    public void logoutIfModuleChange() throws IOException {
        // Reads the mod request parameter; the whole method does nothing when no user is logged
        // in.
        String module = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("mod");
        if (null != getLoggedUser()) {
            //Se esiste con un altro modulo forza il logout
            if (module != null && !module.equals(getLoginModuleName())) {
                LogoutEvent event = new LogoutEvent();
                event.setModule(FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("mod"));
                getLogoutEvent().fire(event);

            } //Se esiste con lo stesso modulo continua da dove è arrivato
            else {
                doRedirect();
            }
        }
    }

    public void onCallBack(@Observes @CallBack String callBackPage) throws IOException {
        // An empty page name is ignored, so firing an empty callback string causes no redirect.
        if (!callBackPage.isEmpty()) {
            FacesContext.getCurrentInstance().getExternalContext().redirect(callBackPage);
        }
    }

    @PreDestroy
    public void onDestroy() {
        // Closes the provider connection when the container destroys this session bean.
        closeConnection();
    }
    @Inject
    private Event<LogoutEvent> logoutEvent;
    @Inject
    private FBKDAOTelbetix fbkDAO;
    @Inject
    @PasswordUpdated
    private Event<String> passwordUpdatedEvent;
    @Inject
    @UpdatePersistentLogin
    private Event<Date> updatePersistentLoginEvent;
    /**
     * Resolved on each getWebup call, so it follows the Webup current at that moment.
     */
    @Inject
    @Current
    private Instance<Webup> webup;

    public void onLogout(@Observes LogoutEvent event) {
        // When a logout callback FUN is configured and the current component can build FUNs, that
        // FUN is run as an FBK first.
        if (getProtocolSettings().getLogoutCallbackFun() != null) {
            if (getWebup() != null && getWebup().getComponent() != null && getWebup().getComponent() instanceof BasicTelbetixUIComponent) {
                FUN f = ((BasicTelbetixUIComponent) getWebup().getComponent()).buildFun(funBuilder, getProtocolSettings().getLogoutCallbackFun());
                FBK fbk = fbkDAO.load(fbkDAO.buildComponent(f.toString()), getWebup());
                // If the FBK fired actions on load, logout is aborted: the session stays valid and
                // no redirect happens.
                if (fbk.isActionsFiredOnLoad()) {
                    return;
                }
            }
        }
        getSessionMonitor().setSessionMonitoring(false);
        //Prima di invalidare la sessione
        updatePersistentLoginEvent.fire(new Date());
        FacesContext.getCurrentInstance().getExternalContext().invalidateSession();
        // Redirects with setDevice true, which stores the device type detected for the login page
        // on this bean.
        executeRedirectPageOnLogout(event.getModule(), true);
    }

    public void onSocketTimeout(@Observes SocketTimeoutEvent event) {
        LOGGER.info("Automatic logout on socket timeout event: " + event.getError());
        try {
            // Setting this exact value makes getRedirectPage keep mod, sfunction and var next to
            // the error parameter.
            errors = "socketTimeout";
            LogoutEvent logoutEvent = new LogoutEvent();
            // The module is read from the Webup's *RequestModule value.
            logoutEvent.setModule(getWebup().findValue("*RequestModule"));
            logoutEvent.setsFunction(getWebup().findValue("*RequestSFunction"));
            onLogout(logoutEvent);
        } catch (Exception exc) {
            // Any failure, including one inside onLogout, is logged at debug level only.
            LOGGER.debug("Error during socket timeout event ", exc);
        }
    }

    public void onLogin(@Observes LoginEvent event) {
        // Only environment switching triggers a new login, with the password stored on that
        // session by an earlier doLogin; the session is not passed to setLoocupSession here.
        if (event.isEnvironmentSwitching()) {
            doLogin(event.getLoocupSession(), event.getLoocupSession().getPassword());
        }

    }
    
    public void onRefreshCode(@Observes RefreshCode event) {
        LOGGER.info("Update loocupsession with new connection code");
        // Same lock as setLoocupSession, so a new connection code is never written to a session
        // that is being replaced; with no current session the code is dropped.
        synchronized (this) {
            if (loocupSession != null) {
                loocupSession.setConnectionCode(event.getConnectionCode());
            }
        }
    }

    public void onInvalidProviderSession(@Observes Invalidu3a1roviderSession event) {
        try {
            // Invalidates the HTTP session and redirects to the application root; an IOException
            // only has its stack trace printed.
            invalidateSession();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears connection, device and override state. renderedMode, errors, the header, footer,
     * menubar and spotlight overrides and funNumber are kept. The LoocupSession reference is
     * dropped without the download cleanup and timer stop that setLoocupSession performs.
     */
    public void reset() {
        devModeEnabled = null;
        loocupSession = null;
        protocolSettings = null;
        objectNavigationEnabled = null;
        requests = null;
        rightButtonEnabled = null;
        editorAllowToSaveEnabled = null;
        addExtraColumnsEnabled = null;
        requestParms = null;
        deviceType = null;
        setCallBackPageOnLogout(null);
    }

    public void setAddExtraColumnsEnabled(boolean addExtraColumnsEnabled) {
        this.addExtraColumnsEnabled = addExtraColumnsEnabled;
    }

    public void setCallBackPageOnLogout(String callBackPageOnLogout) {
        this.callBackPageOnLogout = callBackPageOnLogout;
    }

    public void setCheckNotificationCalled(boolean checkNotificationCalled) {
        this.checkNotificationCalled = checkNotificationCalled;
    }

    public void setCustomHeaderEnabled(boolean customHeaderEnabled) {
        this.customHeaderEnabled = customHeaderEnabled;
    }

    public void setDevicePpi(Double deviceppi) {
        this.deviceppi = deviceppi;
    }

    public void setDeviceType(LoocupSession.Device deviceType) {
        this.deviceType = deviceType;
    }

    public void setDevModeEnabled(boolean devModeEnabled) {
        this.devModeEnabled = devModeEnabled;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public void setExternalVariables(String externalVariables) {
        this.externalVariables = externalVariables;
    }

    public void setFlexSupported(boolean flexSupported) {
        this.flexSupported = flexSupported;
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    public void setSwitchViewMode(boolean switchViewMode) {
        this.switchViewMode = switchViewMode;
    }

    public void setSwitchSessionMonitor(boolean switchSessionMonitor) {
        this.switchSessionMonitor = switchSessionMonitor;
    }

    public void setLastFunsThreshold(int newThreshold) {
        // Stored first, so the replacement queue and any queue created later use the new capacity.
        this.lastFunsThreshold = newThreshold;

        // Replace queue keeping old elements if they fit
        Queue<FunRequested> newQueue = new ArrayBlockingQueue<>(newThreshold);
        // Old entries are kept only if all of them fit: 30 entries with a new threshold of 50 are
        // all copied, while 30 entries with 10 leave an empty queue. The queue is created even if
        // none existed yet, and a threshold below 1 makes ArrayBlockingQueue throw.
        if (requests != null && requests.size() <= newThreshold) {
            newQueue.addAll(requests);
        }
        requests = newQueue;
    }

    public LoginModule getLoginModule() {
        return loginModule;
    }

    public void setLoginModule(LoginModule loginModule) {
        this.loginModule = loginModule;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }
    @Inject
    private Event<TelbetixProviderFUNCalled> stopTimerEvent;

    private void stopSessionTimer(LoocupSession loocupSession) {
        // Carries the session's connection and refresh codes with the logout flag set, so
        // observers can tell which session's timer to stop.
        TelbetixProviderFUNCalled telbetixProviderFUNCalled = new TelbetixProviderFUNCalled();
        telbetixProviderFUNCalled.setConnectionCode(loocupSession.getConnectionCode());
        telbetixProviderFUNCalled.setRefreshCode(loocupSession.getRefreshCode());
        telbetixProviderFUNCalled.setLogout(Boolean.TRUE);
        getStopTimerEvent().fire(telbetixProviderFUNCalled);
    }

    public void setLoocupSession(LoocupSession loocupSession) {
        // Shares this lock with onRefreshCode. Downloads of the previous session are always
        // cleared, and its timer is stopped only when it is not closed. A failure to stop the
        // timer is logged and the replacement still happens. Passing the current session again
        // clears its own downloads and stops its timer.
        synchronized (this) {
            if (getLoocupSession() != null) {
                webUPApplication.clearDownloadFile(getLoocupSession().getSessionCode());
                if (!getLoocupSession().isClosed()) {
                    try {
                        LOGGER.info("Stopping timer for previous session: " + getLoocupSession().getLoggableSessionCode());
                        stopSessionTimer(getLoocupSession());

                    } catch (Exception e) {
                        LOGGER.error("Unable to stop timer for previous session: " + getLoocupSession().getLoggableSessionCode(), e);
                    }
                }

            }
            this.loocupSession = loocupSession;
        }
    }

    public void setMenubarEnabled(boolean menubarEnabled) {
        this.menubarEnabled = menubarEnabled;
    }

    public void setCacheXml(boolean cacheXml) {
        this.cacheXml = cacheXml;
    }

    public void setMobileHeaderEnabled(boolean mobileHeaderEnabled) {
        this.mobileHeaderEnabled = mobileHeaderEnabled;
    }

    public void setNotificationServiceExists(boolean notificationServiceExists) {
        this.notificationServiceExists = notificationServiceExists;
    }

    public void setObjectNavigationEnabled(boolean objectNavigationEnabled) {
        this.objectNavigationEnabled = objectNavigationEnabled;
    }

    public void setRenderedMode(String renderedMode) {
        this.renderedMode = renderedMode;
    }

    public void setRequestParms(Map<String, String[]> requestParms) {
        this.requestParms = requestParms;
    }

    public void setRightButtonEnabled(boolean rightButtonEnabled) {
        this.rightButtonEnabled = rightButtonEnabled;
    }

    public void setEditorAllowToSaveEnabled(boolean editorAllowToSaveEnabled) {
        this.editorAllowToSaveEnabled = editorAllowToSaveEnabled;
    }

    public void setSfunction(String sfunction) {
        this.sfunction = sfunction;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    public void setShowLeftObjectMenu(boolean showLeftObjectMenu) {
        this.showLeftObjectMenu = showLeftObjectMenu;
    }

    public void setSpotLightEnabled(boolean spotLightEnabled) {
        this.spotLightEnabled = spotLightEnabled;
    }

    public void setScrollByButtonsEnabled(Boolean scrollByButtonsEnabled) {
        this.scrollByButtonsEnabled = scrollByButtonsEnabled;
    }

    public void setTestModeEnabled(Boolean testModeEnabled) {
        this.testModeEnabled = testModeEnabled;
    }

    public void setuAgentInfo(UAgentInfo uAgentInfo) {
        this.uAgentInfo = uAgentInfo;
    }

    private LoocupSession setupLoocupSession(String system, String user, String env, String telbetixProvider, final boolean httpSelfSigned, String telbetixEncoding, boolean useGSS, boolean isMasterConnection, String protocol, String baseResourceURL, TelbetixObject userApp) {
        // A new session for each login attempt. The device type is read through getDeviceType,
        // which may run user-agent detection. The CCSID and the Lira value are looked up in the
        // configured encodings by the encoding name.
        final LoocupSession ls = new LoocupSession();
        ls.setAs400(system);
        ls.setUserAS400(user);
        ls.setEnvAS400(env);
        ls.setTelbetixProvider(telbetixProvider);
        ls.setDevice(getDeviceType());
        ls.setTelbetixEncoding(telbetixEncoding);
        ls.setCcsid(TelbetixEncodings.getCcsid(getWebUPConfig().getTelbetixEncodings(), telbetixEncoding));
        ls.setLira(TelbetixEncodings.getLira(getWebUPConfig().getTelbetixEncodings(), telbetixEncoding));
        ls.setHTTPSSelfSigned(httpSelfSigned);
        ls.setProtocol(protocol);
        ls.setUseGSS(useGSS);
        ls.setMasterConnection(isMasterConnection);
        ls.setUserApp(userApp);
        // Taken from the configuration directly, so the session-level cacheXml override does not
        // reach the LoocupSession.
        ls.setCacheXml(webUPConfig.getCacheXml());
        return ls;
    }

    /**
     * Legge ppi, larghezza e altezza del dispositivo dai parametri della richiesta.
     */
    public void setDeviceProperties() {
//      ppi
        String localval = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("ppi");
        // ppi is optional and keeps its previous value when missing or empty.
        if (null != localval && !localval.isEmpty()) {
            deviceppi = Double.parseDouble(localval);
        }
//      width
        deviceWidth = Integer.valueOf(FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("width"));
//      height
        deviceHeight = Integer.valueOf(FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("height"));

    }

    void setWebUPApplication(WebUPApplication webUPApplication) {
        this.webUPApplication = webUPApplication;
    }

    public void setWebUPConfig(WebUPConfig webUPConfig) {
        this.webUPConfig = webUPConfig;
    }

    @Produces
    @Support
    @Dialog
    public Boolean supportDialog() {
        // Dialogs are supported only when the device type is neither phone nor tablet.
        return !isMobile() && !isTablet();
    }

    public Boolean getCustomMobileHeaderEnabled() {
        return customMobileHeaderEnabled;
    }

    public void setCustomMobileHeaderEnabled(Boolean customMobileHeaderEnabled) {
        this.customMobileHeaderEnabled = customMobileHeaderEnabled;
    }

    Event<String> getPasswordUpdatedEvent() {
        return passwordUpdatedEvent;
    }

    void setPasswordUpdateEvent(Event<String> passwordUpdateEvent) {
        this.passwordUpdatedEvent = passwordUpdateEvent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

    HttpServletRequest getServletRequest() {
        return servletRequest;
    }

    void setServletRequest(HttpServletRequest servletRequest) {
        this.servletRequest = servletRequest;
    }

    public ArrayList<String> getAllowedFunInURL() {
        return allowedFunInURL;
    }

    /**
     * Add to allowed funz the ones found in sessionscope.
     *
     * @param storedInSessionEvent
     */
    public void storeAllowedFunInURL(@Observes StoredInSessionEvent storedInSessionEvent) {
        // The stored key concatenates function, program, parameter and the Arrays.toString of the
        // FUN objects; an identical key is not added twice, checked by a linear scan.
        String fun = storedInSessionEvent.getFun();
        FUN f = new FUNParser().parse(fun);
        String fStored = f.getFunzione() + f.getProgramma() + f.getParametro() + Arrays.toString(f.getTelbetixObjs());
        if (!allowedFunInURL.contains(fStored)) {
            allowedFunInURL.add(fStored);
        }
    }

    /**
     * Indica se forzare l'uso della cache per le chiamate a funzione.
     *
     * @return
     */
    @Produces
    @ForceCacheFun
    public boolean isForceCacheFun() {
        return forceCacheFun;
    }

    public void setForceCacheFun(boolean forceCacheFun) {
        this.forceCacheFun = forceCacheFun;
    }

    public void toggleForceCacheFun() {
       // Flips the flag, then reports the new state to the user with an INFO message whose text
       // depends on the state after the flip.
       setForceCacheFun(!isForceCacheFun());
       String msg = isForceCacheFun()? lm.getString("WEB.0120", "Cache abilitata") : lm.getString("WEB.0121", "Cache disabilitata");
            
        MessageEvent messageEvent = new MessageEvent();
        TelbeTixMessage telbeTixMessage = new TelbeTixMessage(30, "INFO", msg, null);
                messageEvent.setTelbetixMessage(telbeTixMessage);
        msgEvent.fire(messageEvent);
    }

    public Boolean getSplDefaultServiceExists() {
        return this.splDefaultServiceExists;
    }

    public void setSplDefaultServiceExists(Boolean splDefaultServiceExists) {
        this.splDefaultServiceExists = splDefaultServiceExists;
    }

    /**
     * Controlla se esiste il servizio di ricerca dei comandi, prima da *SPOTLIGHT e poi dal servizio predefinito.
     *
     * @return
     */
    public boolean getSplDefaultCmdServiceExists() {
        // The check is cached only on success: if no service exists, splDefaultCmdService stays
        // null and both DAO lookups run again on the next call.
        if (null == splDefaultCmdService) {
//            Controllo prima la variabile *SPOTLIGHT
            splDefaultCmdServiceExists = false;
            // The *SPOTLIGHT variable takes precedence; its program must exist for it to be used.
            String serviceFun = getLooVar().get("*SPOTLIGHT");
            if (null != serviceFun && !serviceFun.isEmpty()) {
                //                    controllo se il programma del servizio esiste
                FUN f = new FUNParser().parse(serviceFun);
                // Existence is checked for the FUN's trimmed function name, built into a
                // TelbetixObject with the fixed prefix.
                splDefaultCmdServiceExists = funUtilityDAO.get().existsObject(new TelbetixObject("OJ;*PGM;" + f.getFunzione().trim()));
                if (splDefaultCmdServiceExists) {
                    // The [Txt] marker is turned into a {0} placeholder in the stored service FUN.
                    splDefaultCmdService = serviceFun.replace("[Txt]", "{0}");
                }
            }
            if (!splDefaultCmdServiceExists) {
//            altrimenti controllo il servizio predefinito
                serviceFun = FunHelper.SERVICE_FUNCTIONS.getFun();
                FUN f = new FUNParser().parse(serviceFun);
                splDefaultCmdServiceExists = funUtilityDAO.get().existsObject(new TelbetixObject("OJ;*PGM;" + f.getFunzione().trim()));
                if (splDefaultCmdServiceExists) {
                    splDefaultCmdService = serviceFun;
                }
            }

        }
        return splDefaultCmdServiceExists;
    }

    public String getSplDefaultCmdService() {
        return splDefaultCmdService;
    }

    public String getBrowserTimezone() {
        return browserTimezone;
    }

    public void setBrowserTimezone(String browserTimezone) {
        this.browserTimezone = browserTimezone;
    }

    public Webup getWebup() {
        // Resolved on each call; funRequested, onLogout and onSocketTimeout all go through here.
        return webup.get();
    }

    /**Restituisce l'exec per la FUN invocata FUNLOG(FUNLOG_EXD;Numsesdestinazione;idenfun G(NFIR))
     * @param funRequest
     * @return
     */
    private String retrieveFunLog(FunRequest funRequest) {
        String funLog = "";

        String idFun = funRequest.getId();
        String numSes = funRequest.getNumSes();
        // Both the session number and the FUN id must be present; otherwise the empty string tells
        // sendLongFunMessage to omit the log button.
        if (null != numSes && null != idFun){
            // Built with FunHelper.FUN_LOG_EXD from the session number, the FUN id and a fixed
            // suffix.
            funLog = funBuilder.buildAsString(FunHelper.FUN_LOG_EXD, numSes, idFun, " G(NFIR)");
    }
        return funLog;
    }

    public boolean isPasswordExpiredSession() {
        // False when no session exists yet, so callers need no null check.
        return getLoocupSession() != null && getLoocupSession().isPasswordExpired();
    }

    public SessionMonitor getSessionMonitor() {
        return sessionMonitor;
    }

    public void setSessionMonitor(SessionMonitor sessionMonitor) {
        this.sessionMonitor = sessionMonitor;
    }

    @Produces
    @ComboCache
    public Map<String, List<TelbetixObject>> getComboCache() {
        // The same mutable map is returned on every call, so entries persist for the lifetime of
        // the HTTP session.
        return comboCache;
    }

    /**
     * Osserva l'evento di login; al momento non esegue alcuna azione.
     *
     * @param loginEvent
     */
    public void login(@Observes @Login LoginEvent loginEvent) {
    }

    public WebupProtocolSettings getProtocolSettings() {
        // Null until doLogin has built it.
        return protocolSettings;
    }

    public javax.enterprise.event.Event<com.telbetix.connection.loocupserver.TelbetixProviderFUNCalled> getStopTimerEvent() {
        return stopTimerEvent;
    }

    public boolean isTooltipService() {
        // The lookup runs once; a null answer is stored as an empty string so later calls skip the
        // DAO.
        if (tooltipService == null) {	
			tooltipService = funUtilityDAO.get().getDec(new TelbetixObject("OJ", "*PGM", "WESER_23"));
			if(tooltipService == null) {
				tooltipService = "";
			}
        }
        // Only a non-empty description counts as an existing tooltip service.
        if(tooltipService.isEmpty()) {
            return false;
        } 
        return true;
    }

    public Stack<TelbetixUIComponent> getWebupHistory() {
        // Null until funRequested copies a non-empty history from the Webup.
        return webupHistory;
    }

    public void setWebupHistory(Stack<TelbetixUIComponent> webupHistory) {
        this.webupHistory = webupHistory;
    }
}
