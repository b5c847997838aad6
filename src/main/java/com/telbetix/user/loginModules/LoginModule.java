/*
 * Abstract base for login modules: it holds a module's configuration Properties and per-session
 * state, opens a backend provider session through the SessionManager, runs a login function
 * through the injected gateway, and turns the returned table into a WebUPUser kept in the JSF
 * session map. login() and loginExternal() both call loadRequestParameters first, which records
 * the device type, request parameters, function and the module itself on the SessionManager, and
 * then hand off to the subclass's loginModule or loginModuleExternal. sessionManager and
 * webUPConfig must be set before either entry point runs. Many getters read prop lazily, so
 * setProp should come before them.
 */
package com.telbetix.user.loginModules;

import com.telbetix.authentication.WebUPUser;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.login.BasicLoginManager;
import com.telbetix.login.LoginUtils;
import com.telbetix.sam2.servlet.telbetix.auth.GroupImpl;
import com.telbetix.user.SessionManager;
import com.telbetix.webup.config.WebUPConfig;
import com.telbetix.webup.interactive.mobile.UAgentInfo;
import com.telbetix.webup.interactive.mobile.UserAgentUtils;
import com.telbetix.webup.servlets.listeners.PersistentLoginManager;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.model.ApplicationException;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

public abstract class LoginModule implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Evaluated once, at class initialization. If no FacesContext exists on that thread the value
	 * is null, and the two page constants below then begin with the text "null", because string
	 * concatenation renders null that way.
	 */
	public static final String APP_CONTEXT_PATH = (null == getExternalContext()
			? null
			: getExternalContext().getApplicationContextPath());
	/**
	 * Used only in the EXTERNAL branch of getRedirectPage, which returns context-prefixed paths;
	 * the FORM branch returns paths without the prefix.
	 */
	private static final String IF_LOGGED_MOBPAGE = APP_CONTEXT_PATH + "/protected/mobile/webup.jsf";
	private static final String IF_LOGGED_WEBPAGE = APP_CONTEXT_PATH + "/protected/web/webup.jsf";
	
	/**
	 * Gateway that executeFun uses to run the formatted login function.
	 */
	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;
	
	private static final String PERSISTENT_LOGIN_PROPERTY = "persistentLoginActivated";

	/*
	 * This enum models the type of user access to the application.
	 */
	public enum AccessType {
		EXTERNAL, FORM
	}

	protected static ExternalContext getExternalContext() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		return null == facesContext ? null : facesContext.getExternalContext();
	}

	/**
	 * Configuration source for nearly every getter. setProp replaces the whole object, but values
	 * already cached in the user, password, system, environment, provider and visibility fields
	 * are not refreshed.
	 */
	protected Properties prop = new Properties();
	private String name;
	private String callBack;
	/**
	 * These fields act as lazy caches: null means the matching getter reads prop on its next call,
	 * and once that value is non-null it sticks.
	 */
	private String user;
	private String password;
	private String environment;
	private String system;
	private String provider;
	private boolean embedded;
	private boolean persistentLogin;
	private String visibility;
	Event<LoginModule> connectionErrorEvent;
	/**
	 * Boxed and initialised to false. isVisible unboxes it, so a null here throws
	 * NullPointerException when visibility starts with "trueIf".
	 */
	private Boolean moduleNameDeclaredInRequest = false;
	private PersistentLoginManager persistentLoginManager;

	public boolean getPersistentLogin() {
		return persistentLogin;
	}

	public void setPersistentLogin(boolean persistentLogin) {
		this.persistentLogin = persistentLogin;
	}

	public PersistentLoginManager getPersistentLoginManager() {
		return persistentLoginManager;
	}

	public void setPersistentLoginManager(PersistentLoginManager persistentLoginManager) {
		this.persistentLoginManager = persistentLoginManager;
	}

	/**
	 * Cached by getRedirectPage once it is non-null; setRedirectPage(null) makes the next call
	 * compute it again.
	 */
	private String redirectPage;
	private String redirectPageExternal;
	private String var;
	private String Sfunction;
	private String fun;
	private SessionManager sessionManager;
	private WebUPConfig webUPConfig;

	public boolean isPersistentLoginActivated() {
		String activePersistentLogin = prop.getProperty(PERSISTENT_LOGIN_PROPERTY);
		// A missing property counts as false; the comparison ignores case, so "TRUE" also enables
		// it.
		return (activePersistentLogin != null && "true".equalsIgnoreCase(activePersistentLogin));
	}

	/**
	 * Returns false only when fun is null. checkConnectionParams still runs and adds its own
	 * messages, but its result is not folded into the value returned here.
	 */
	public boolean checkConnectionFUNParams(String fun) {
		boolean checked = true;
		if (fun == null) {
			Logger.getLogger(LoginModule.class.getName()).log(Level.SEVERE, "Login fun is not defined");
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Configuration error", "Fun is not defined"));
			checked = false;
		}
		checkConnectionParams();
		return checked;
	}

	/**
	 * Each required property is checked on its own, so every missing one is logged and shown in a
	 * single pass, under client id "msg". Needs a current FacesContext.
	 */
	public boolean checkConnectionParams() {
		boolean checked = true;
		if (prop.getProperty("telbetixProvider") == null) {
			Logger.getLogger(LoginModule.class.getName()).log(Level.SEVERE, "WebUP login needs Sme.UP Provider!");
			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR,
					"Configuration error", "WebUP login needs Sme.UP Provider!"));
			checked = false;
		}
		if (prop.getProperty("user") == null) {
			Logger.getLogger(LoginModule.class.getName()).log(Level.SEVERE, "Fun user is not defined");
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Configuration error", "User is not defined"));
			checked = false;
		}
		if (prop.getProperty("password") == null) {
			Logger.getLogger(LoginModule.class.getName()).log(Level.SEVERE, "Fun password is not defined");
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Configuration error", "Password is not defined"));
			checked = false;
		}
		return checked;
	}

	/**
	 * Copies every cell of every row into the user's properties under "*WebUser." plus the column
	 * key, using the cell object's code. For example, column "LANG" with code "IT" gives property
	 * "*WebUser.LANG" = "IT". With several rows, a later row overwrites the same keys. An empty
	 * table throws and stores no user.
	 */
	protected void createWebUPUser(String username, TelbetixTable st) {
		WebUPUser u = new WebUPUser(username);
		if (!st.getRows().isEmpty()) {
			Iterator<?> stIterator = st.getRows().iterator();
			while (stIterator.hasNext()) {
				Row m = (Row) stIterator.next();
				for (Map.Entry<String, Cell> entry : m.entrySet()) {
					String key = entry.getKey();
					TelbetixObject value = entry.getValue().getTelbetixObject();
					u.getProperties().put("*WebUser." + key, value.getCodice());
				}
			}
			setUser(u);
		} else {
			throw new ApplicationException("Cannot create user. Empty xml");
		}
	}

	/**
	 * Returns null without calling the gateway when the session manager has no Loocup session.
	 * MessageFormat puts username in {0} and passwd in {1}: "USR({0}) PWD({1})" with "u1" and "pw"
	 * gives "USR(u1) PWD(pw)". Single quotes in fun start quoted text, so braces inside them are
	 * not replaced.
	 */
	public TelbetixTable executeFun(String fun, String username, String passwd) {
		TelbetixTable st = null;

		if (getSessionManager().getLoocupSession() != null) {
			String formattedFun = MessageFormat.format(fun, username, passwd);
			st = getTelbetixServiceGateway().get(TelbetixTable.class, formattedFun);
		}

		return st;
	}

	public String getCallBack() {
		return callBack;
	}

	/**
	 * Opens the provider session with the caller's own credentials. Returns false when the session
	 * is not created or an exception occurs; an exception also adds a generic "Connection error"
	 * message.
	 */
	protected boolean getConnection(String username, String p) {
		boolean sessionCreated = false;
		try {
			sessionCreated = getSessionManager().createTelbetixProviderSession(prop.getProperty("system"), username, p,
					prop.getProperty("env"), prop.getProperty("telbetixProvider"),
					isHttpSelfSigned(), prop.getProperty("encoding"), prop.getProperty("protocol"),
					prop.getProperty("baseResourceURL"));
			if (!sessionCreated) {
				Logger.getLogger(FunLogin.class.getName()).log(Level.SEVERE, "Sme.UP Provider Connection Failed");
			}
		} catch (Exception e) {
			Logger.getLogger(LoginModule.class.getName()).log(Level.SEVERE, e.getMessage());
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Connection error", "Connection error"));
		}
		return sessionCreated;
	}

	/**
	 * Opens the provider session with the module's configured user and password, then runs fun
	 * with the caller's credentials substituted. Returns null when fun is null, the session is not
	 * created, executeFun finds no Loocup session, or an exception occurs; an exception also adds
	 * a message with its text.
	 */
	protected TelbetixTable getConnection(String username, String passwd, String fun) {
		TelbetixTable st = null;
		if (checkConnectionFUNParams(fun)) {
			try {
				boolean sessionCreated = getSessionManager().createTelbetixProviderSession(prop.getProperty("system"),
						prop.getProperty("user"), prop.getProperty("password"),
						prop.getProperty("env"),
						prop.getProperty("telbetixProvider"), isHttpSelfSigned(),
						prop.getProperty("encoding"), prop.getProperty("protocol"),
						prop.getProperty("baseResourceURL"));

				if (!sessionCreated) {
					Logger.getLogger(FunLogin.class.getName()).log(Level.SEVERE, "Sme.UP Provider Connection Failed");
				} else {
					st = executeFun(fun, username, passwd);
				}
			} catch (Exception e) {
				Logger.getLogger(LoginModule.class.getName()).log(Level.SEVERE, e.getMessage());
				FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR,
						"Connection error", "Connection exception: " + e.getMessage()));
			}
		}
		return st;
	}

	public Long getElapsedToleranceSeconds() {
		String elapsed = prop.getProperty("elapsedToleranceSeconds");
		// A missing or empty value gives 0, and "30" gives 30. A non-numeric value throws
		// NumberFormatException.
		return Long.valueOf(elapsed != null && !elapsed.isEmpty() ? elapsed : "0");
	}

	public Charset getEncoding() {
		// A missing or empty name gives null. An unknown name makes Charset.forName throw
		// UnsupportedCharsetException, and a malformed one IllegalCharsetNameException.
		return (null == prop.getProperty("encoding")
				|| prop.getProperty("encoding").isEmpty() ? null
						: Charset.forName(prop.getProperty("encoding")));
	}

	public String getEncodingName() {
		// Charset.toString yields the canonical name, so an alias such as "utf8" comes back as
		// "UTF-8".
		return (null == getEncoding() ? null : getEncoding().toString());
	}

	/**
	 * This method returns info for debugging purpose.
	 * 
	 * @return A string containing information for debugging purpose.
	 */
	public String getInfo() {
		// Reports the "userName" property, which is a different key from the "user" used when
		// opening connections.
		String info = " Module Name: " + this.getName() + " System: " + this.getProperties().getProperty("system")
				+ " - Login Fun: " + this.getProperties().getProperty("loginFun") + " - User: "
				+ this.getProperties().getProperty("userName") + " - Environment: "
				+ this.getProperties().getProperty("env") + " - TelbeTix Provider: "
				+ this.getProperties().getProperty("telbetixProvider");
		return info;
	}

	/**
	 * The value must be at least three characters long: shorter ones make substring throw
	 * StringIndexOutOfBoundsException, and exactly three give "". For example, "../img/logo.png"
	 * becomes "img/logo.png".
	 */
	public String getLogo() {
		String logo = null;
		if (prop.getProperty("logo") != null
				&& !prop.getProperty("logo").isEmpty()) {
			// Drops the first three characters of the configured path
			logo = prop.getProperty("logo").substring(3);
		}
		return logo;
	}

	public String getName() {
		return this.name;
	}

	public Properties getProperties() {
		return this.prop;
	}

	/**
	 * The result is computed only while redirectPage is null. With a null or FORM type it stays
	 * null when no user is logged in, so the next call tries again. EXTERNAL with a logged-in user
	 * gives the absolute page; without a user it asks LoginUtils for an error page. A render mode
	 * of exactly "WEB" selects the web variant, and any other value selects mobile.
	 */
	protected String getRedirectPage(AccessType type, List<String> errorList) {
		if (redirectPage == null) {
			if (type == null || AccessType.FORM.equals(type)) {
				if (getWebUPUser() != null) {
					redirectPage = ("WEB".equals(getSessionManager().getRenderedMode()) ? "/protected/web/webup.jsf"
							: "/protected/mobile/webup.jsf");
				}
			} else if (getWebUPUser() != null) {
				redirectPage = ("WEB".equals(getSessionManager().getRenderedMode())
						? IF_LOGGED_WEBPAGE
						: IF_LOGGED_MOBPAGE);
			} else {
				redirectPage = LoginUtils.getErrorResponsePage(errorList, this.getCallBack(),
						"WEB".equals(getSessionManager().getRenderedMode()), getSessionManager().getShortWebLoginPage(),
						getSessionManager().getShortMobileLoginPage(), getName());
			}
		}
		return redirectPage;
	}

	protected String getRedirectPageExternal() {
		return redirectPageExternal;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	public String getTitle() {
		return this.prop.getProperty("title");
	}

	public LoginType getType() {
		// A missing "type" throws NullPointerException, and a value that matches no constant
		// throws IllegalArgumentException.
		return LoginType.valueOf(this.prop.getProperty("type"));
	}

	public String getVar() {
		return var;
	}

	/*
	 * WebUP config getter (returns WebUP xml configuration).
	 */
	public WebUPConfig getWebUPConfig() {
		return webUPConfig;
	}

	protected WebUPUser getWebUPUser() {
		// Returns null when nothing is stored under the key or the stored object is not a
		// WebUPUser.
		Object user = FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
				.get("it.zenviro.sam2.telbetix.AUTHENTICATED_USER_KEY");
		return user instanceof WebUPUser ? (WebUPUser) user : null;
	}

	public boolean isEmbedded() {
		return embedded;
	}

	public boolean isHttpSelfSigned() {
		// "httpSelfSigned" wins whenever it is present; "HTTPSSelfSigned" is read only when it is
		// absent.
		String httpSelfSigned = prop.getProperty("httpSelfSigned", prop.getProperty("HTTPSSelfSigned"));
		return "true".equalsIgnoreCase(httpSelfSigned);
	}

	/**
	 * This method is used by Facelets component to determine if a tile must be
	 * shown or not. If no visible attributes is specified in CMS, tile is visible
	 * (visible = true by default).
	 *
	 * @return A boolean with true or false value.
	 */
	public boolean isVisible() {
		// Because getVisibility defaults to "true", the null and empty checks cover only
		// explicitly stored values. A value starting with "trueIf" is visible only when the module
		// name came in the request, and any other value such as "false" hides the tile.
		boolean visible = false;
		String visibility = this.getVisibility();
		if (null == visibility || "".equals(visibility) || "true".equals(visibility)) {
			visible = true;
		} else if (visibility.startsWith("trueIf") && this.isModuleNameDeclaredInRequest()) {
			visible = true;
		}
		return visible;
	}

	public boolean isWebMobSwitchEnabled() {
		return "true".equalsIgnoreCase(this.getProperties().getProperty("webMobSwitchEnabled"));
	}

	public abstract String loginModule() throws IOException;

	public abstract void loginModuleExternal() throws IOException;

	/**
	 * Must run before loginModule or loginModuleExternal, since it fills the SessionManager that
	 * they rely on. It needs webUPConfig, sessionManager and a current FacesContext.
	 */
	public void loadRequestParameters() {
		// load parameters
		HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();

		UAgentInfo agentInfo = UserAgentUtils.toUAgentInfo((HttpServletRequest) 
				FacesContext.getCurrentInstance().getExternalContext().getRequest());

		// Force Device property, force W or P view based on login parameter.
		if (null != getWebUPConfig().getForceDeviceView() && !getWebUPConfig().getForceDeviceView().isEmpty()) {
			// A forced view must match a Device constant name exactly, or valueOf throws
			// IllegalArgumentException. The web-mobile switch below is skipped in this branch.
			sessionManager.setDeviceType(
					LoocupSession.Device.valueOf(getWebUPConfig().getForceDeviceView()));
		} else {
			// A smartphone gives P. A tablet gives T, or P when tabletAsMobile is set. Anything
			// else gives W.
			LoocupSession.Device device;
			// Set the Device type
			if (agentInfo.isMobilePhone || agentInfo.isTierTablet) {
				// Mobile Device
				if (agentInfo.detectSmartphone()) {
					device = LoocupSession.Device.P;
				} else { // Tablets
						// Configurable
					if (getWebUPConfig().isTabletAsMobile()) {
						device = LoocupSession.Device.P;
					} else {
						device = LoocupSession.Device.T;
					}
				}
			} else {
				device = LoocupSession.Device.W;
			}
			// Web-Mobile switch
			if (isWebMobSwitchEnabled() && getSessionManager().isSwitchViewMode()) {
				if (device.equals(LoocupSession.Device.W)
						|| device.equals(LoocupSession.Device.T)) {
					device = LoocupSession.Device.P;
				} else {
					device = LoocupSession.Device.W;
				}
			}

			sessionManager.setDeviceType(device);
		}

		// Set param list
		Map<String, String[]> requestParms = new HashMap<>();
		requestParms.putAll(req.getParameterMap());

		sessionManager.setRequestParms(requestParms);

		if (getVar() != null) {
			sessionManager.getRequestParms().put("var", new String[] { getVar() });
		}

		if (getSfunction() != null) {
			sessionManager.setSfunction(getSfunction());
		}

		// Runs after the Sfunction step, so when both are set, fun overrides it.
		if (getFun() != null) {
			sessionManager.setSfunction(getFun());
		}
		sessionManager.setLoginModule(this);
	}

	/**
	 * After loadRequestParameters, the subclass's loginModule result decides the redirect, which
	 * goes to the request context path followed by that result. A null or empty result means no
	 * redirect happens.
	 */
	public void login() throws IOException {
		Logger.getLogger(LoginModule.class.getName()).log(Level.INFO, "Login: Starting");
		loadRequestParameters();
		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		String module = loginModule();
		String contextPath = ec.getRequestContextPath();

		if (null != module && !module.isEmpty()) {
			Logger.getLogger(LoginModule.class.getName()).log(Level.INFO, "Login: Redirect page {0}{1}",
					new Object[] { contextPath, module });
			ec.redirect(contextPath + module);
			Logger.getLogger(LoginModule.class.getName()).log(Level.INFO, "Login: Executed page {0}{1}",
					new Object[] { contextPath, module });
		} else {
			Logger.getLogger(LoginModule.class.getName()).log(Level.INFO, "Login: Module empty or null");
		}
	}

	public void loginExternal() throws IOException {
		loadRequestParameters();
		loginModuleExternal();
	}

	public abstract void loginTest();

	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}

	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}

	public void setHttpSelfSigned(boolean httpSelfSigned) {
		// Stored as the string "true" or "false" so that isHttpSelfSigned can read it through
		// getProperty. It writes only the "httpSelfSigned" key, which takes priority over
		// "HTTPSSelfSigned".
		prop.put("httpSelfSigned", String.valueOf(httpSelfSigned));
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProp(Properties prop) {
		this.prop = prop;
	}

	protected void setRedirectPage(String redirectPage) {
		this.redirectPage = redirectPage;
	}

	protected void setRedirectPageExternal(String redirectPageExternal) {
		this.redirectPageExternal = redirectPageExternal;
	}

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public abstract void setType(String type);

	// Sets user into session map and adds groups
	protected void setUser(WebUPUser user) {
		// * Adds groups *
		user.getGroups().add(new GroupImpl("protected"));
		user.getGroups().add(new GroupImpl("public"));

		// Access session map into faces context and add the user
		FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
				.put("it.zenviro.sam2.telbetix.AUTHENTICATED_USER_KEY", user);
	}

	public void setVar(String var) {
		this.var = var;
	}

	/**
	 * Set the visible flag.
	 *
	 * @param visible A boolean containing the visible value.
	 */
	public void setVisible(boolean visible) {
		// Stores a Boolean object under "visible". Properties.getProperty returns null for values
		// that are not Strings, and isVisible reads "visibility" instead.
		prop.put("visible", visible);
	}

	public void setWebMobSwitchEnabled(boolean webMobSwitchEnabled) {
		prop.put("webMobSwitchEnabled", String.valueOf(webMobSwitchEnabled));
	}

	public void setWebUPConfig(WebUPConfig webUPConfig) {
		this.webUPConfig = webUPConfig;
	}

	public void persistLogin(String username, String password, String environment, String module, String system,
			String provider) {
		// Delegates entirely to the persistent login manager, which must have been set beforehand,
		// or this call throws NullPointerException.
		getPersistentLoginManager().persistLogin(username, password, environment, module, system, provider);
	}

	public String getSfunction() {
		return Sfunction;
	}

	public void setSfunction(String sFunction) {
		Sfunction = sFunction;
	}

	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public String getUser() {
		// The configured "user" is read only while no value has been set; after that, later
		// changes to prop are ignored. The getters below follow the same rule.
		if (this.user == null) {
			user = prop.getProperty("user");
		}
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		if (this.password == null) {
			password = prop.getProperty("password");
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSystem() {
		if (this.system == null) {
			system = prop.getProperty("system");
		}
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getEnvironment() {
		if (this.environment == null) {
			environment = prop.getProperty("env");
		}
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getProvider() {
		if (this.provider == null) {
			provider = prop.getProperty("telbetixProvider");
		}
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public Event<LoginModule> getConnectionErrorEvent() {
		return connectionErrorEvent;
	}

	public void setConnectionErrorEvent(Event<LoginModule> connectionErrorEvent) {
		this.connectionErrorEvent = connectionErrorEvent;
	}

	public String getVisibility() {
		if (this.visibility == null) {
			// Falls back to "true" when the property is absent, so modules are visible by default.
			visibility = prop.getProperty("visibility");
			if (visibility == null) {
				visibility = "true";
			}
		}
		return visibility;
	}

	public void setVisibility(String visibility) {
		// Updates both prop and the cache so they stay in step. A null argument makes
		// Properties.put throw NullPointerException.
		prop.put("visibility", visibility);
		this.visibility = visibility;
	}

	/**
	 * This method return true if current module name is in request parameters.
	 */
	public Boolean isModuleNameDeclaredInRequest() {
		return moduleNameDeclaredInRequest;
	}

	public void setModuleNameDeclaredInRequest(Boolean moduleNameDeclaredInRequest) {
		this.moduleNameDeclaredInRequest = moduleNameDeclaredInRequest;
	}

	private String hash;
	private String environmentFromUrl;
	private boolean passwordExpiredModule;
	private boolean providerEditable;
	private BasicLoginManager basicLoginManager;

	/**
	 * @return the hash sent with an external login request
	 */
	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	/**
	 * @return the environment given in the login URL, part of the hashed parameters
	 */
	public String getEnvironmentFromUrl() {
		return environmentFromUrl;
	}

	public void setEnvironmentFromUrl(String environmentFromUrl) {
		this.environmentFromUrl = environmentFromUrl;
	}

	/**
	 * @return true when the last login found the user's password expired
	 */
	public boolean isPasswordExpiredModule() {
		return passwordExpiredModule;
	}

	public void setPasswordExpiredModule(boolean passwordExpiredModule) {
		this.passwordExpiredModule = passwordExpiredModule;
	}

	/**
	 * @return true while the configuration page lets the provider of this module be edited
	 */
	public boolean isProviderEditable() {
		return providerEditable;
	}

	public void setProviderEditable(boolean providerEditable) {
		this.providerEditable = providerEditable;
	}

	public BasicLoginManager getBasicLoginManager() {
		return basicLoginManager;
	}

	public void setBasicLoginManager(BasicLoginManager basicLoginManager) {
		this.basicLoginManager = basicLoginManager;
	}

	/**
	 * @return the digest algorithm of the external login hash (property hashingAlgorithm)
	 */
	public String getHashingAlgorithm() {
		return prop.getProperty("hashingAlgorithm");
	}

	/**
	 * @return the name of the backend encoding (property encoding)
	 */
	public String getTelbetixEncodingName() {
		return prop.getProperty("encoding");
	}

	/**
	 * @return the Java charset of the backend encoding, null when none is set
	 */
	public Charset getNioCharset() {
		return getEncoding();
	}

	public String getNioCharsetName() {
		return getEncodingName();
	}

	public boolean isSessionMonitorEnabled() {
		return "true".equalsIgnoreCase(prop.getProperty("sessionMonitorEnabled"));
	}

	/**
	 * @return true when the user may choose the provider at login although one is configured
	 */
	public boolean isFreeDefaultLogin() {
		return "true".equalsIgnoreCase(prop.getProperty("freeDefaultLogin"));
	}

	/**
	 * @return true when the *FUN given at login is not kept for automatic execution
	 */
	public boolean isClearSFunction() {
		return "true".equalsIgnoreCase(prop.getProperty("clearSFunction"));
	}

	/**
	 * @return true when a FUN in the login URL is accepted only with a valid hash
	 */
	public boolean isAvoidNonHashedFunInURL() {
		return "true".equalsIgnoreCase(prop.getProperty("avoidNonHashedFunInURL"));
	}

	/**
	 * @return the address reports are sent to from this module (property providerToSendReport)
	 */
	public String getProviderToSendReport() {
		return prop.getProperty("providerToSendReport");
	}

	/**
	 * Checks the module's settings before they are saved.
	 *
	 * @return the message of the first wrong setting, null when they are right
	 */
	public String executeModuleValidation() {
		// A non-blank hashSecret requires a non-blank hashingAlgorithm. A secret made only of
		// spaces counts as absent, and only this one rule is checked.
		String hashSecret = prop.getProperty("hashSecret");
		if (hashSecret != null && !hashSecret.trim().isEmpty()
				&& (getHashingAlgorithm() == null || getHashingAlgorithm().trim().isEmpty())) {
			return "E' obbligatorio indicare la proprietà hashing algorithm se è indicato l'hash secret";
		}
		return null;
	}

	/**
	 * Package-private; executeFun reaches the injected gateway through this getter.
	 */
	TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}
	
}
