/*
 * A view-scoped JSF bean that builds the per-view Webup object and publishes it to pages under the
 * name "webup". On the first request for it, produceWebup takes it from the flash or, if a user is
 * logged in, calls createWebup. createWebup fills the loo variable context with user, device,
 * request and configuration values, runs the environment setup and external assignments, chooses a
 * start function, executes it through a DynamismManager and then fires a main-menu update. The
 * observer methods react to CDI events for functions, app properties, view updates and password
 * changes, and they work on the webup field that produceWebup or setWebup has set.
 */
package com.telbetix.webui;

import com.auth0.jwt.internal.org.apache.commons.lang3.StringUtils;
import com.telbetix.annotation.Current;
import com.telbetix.annotation.LooVar;
import com.telbetix.authentication.WebUPUser;
import com.telbetix.comp.edt.EDT;
import com.telbetix.comp.ifl.IFLManager;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.expressions.DynamicVariable;
import com.telbetix.login.LoginManager;
import com.telbetix.login.LoginUtils;
import com.telbetix.menu.MainMenu;
import com.telbetix.menu.MainMenuUpdate;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.AppManager;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.PasswordUpdated;
import com.telbetix.user.SessionManager;
import com.telbetix.user.UpdateAppProperties;
import com.telbetix.user.UserFacade;
import com.telbetix.user.loginModules.LoginModule;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.VariableAllocator;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PreDestroy;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Produces;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.Flash;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.primefaces.context.RequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WebUPProvider to provide base objects of the application to the JSFs.
 * 
 */
@ViewScoped
@Named
public class WebUPProvider implements Serializable {

	private static final Logger LOGGER = LoggerFactory.getLogger(WebUPProvider.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Copied from AppManager in createWebup and written as a literal into the savePosition script
	 * call in onWebUPUpdate.
	 */
	private boolean inApp = false;

	/**
	 * Used both as the EL name of the produced Webup and as the flash key that produceWebup looks
	 * up.
	 */
	private final String WEBUP = "webup";

	@Inject
	private Instance<Webup> webupInstance;

	/**
	 * Cached for the life of the view and stays null until produceWebup or setWebup assigns it.
	 */
	private Webup webup;

	@Inject
	private WebUPConfig webUPConfig;

	@Inject
	private WebUpController webupController;

	@Inject
	private Instance<DynamismManager> dynamismManagerInstance;

	@Inject
	private AppManager appManager;

	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;

	@Inject
	@Current
	private WebUPUser loggedUser;

	@Inject
	private SessionManager sessionManager;

	@Inject
	private IFLManager iflManager;

	@Inject
	private UserFacade userFacade;

	@Inject
	private LanguagesManager languagesManager;

	@Inject
	@MainMenuUpdate
	private Event<MainMenu> mainMenuUpdateEvent;

	@Inject
	private LoginManager loginManager;

	@Inject
	@LooVar
	protected Instance<VariableContext> looVarContext;

	/**
	 * Producer for the Webup object.
	 */
	@Produces
	@Named(WEBUP)
	@Current
	public Webup produceWebup() {
		// The flash is checked first, so a Webup placed there by the previous request is reused. A
		// new one is built only when the flash has none and a user is logged in; otherwise null is
		// returned.
		if (null == webup) {
			Flash flash = FacesContext.getCurrentInstance().getExternalContext().getFlash();
			webup = (Webup) flash.get(WEBUP);
			if (null == webup && getLoggedUser() != null) {
				createWebup();
			}
		}
		return webup;
	}

	public void setWebup(Webup webup) {
		this.webup = webup;
	}

	public boolean checkIflActive() {
		return false;
	}

	/**
	 * Initialize related Webup variables with Webup creation and first Webup script
	 * execution.
	 */
	private void createWebup() {
		webup = getWebupInstance().get();
		webup.setVc(getLooVarContext());
		EDT xed = new EDT();
		webup.setEditor(xed);
		// This session context replaces the one set a few lines above.
		webup.setVc(getSessionManager().getLooVar());
		WebUPUser logged = getLoggedUser();

		// Uses the mapped AS400 user when the loocup session exists and has one; otherwise the web
		// user name in upper case, so "mrossi" becomes "MROSSI".
		getLooVarContext().put("*USER",
				null == sessionManager.getLoocupSession()
						|| null == sessionManager.getLoocupSession().getMappedAS400User()
								? logged.getName().toUpperCase()
								: sessionManager.getLoocupSession().getMappedAS400User());
		if (null != sessionManager.getLoocupSession()) {
			getLooVarContext().put("*SYSTEM", sessionManager.getLoocupSession().getAs400());
		}
		getLooVarContext().put("*WEBUSER", logged.getName());
		getLooVarContext().put("*LOGINMODULE", getSessionManager().getLoginModuleName());

		setDevicevariables();

		inApp = appManager.isInApp();
		if (null != appManager.getDeviceId()) {
			getLooVarContext().put("*DEVICEID", appManager.getDeviceId());
		}

		if (null != appManager.getDeviceName()) {
			getLooVarContext().put("*DEVICENAME", appManager.getDeviceName());
		}

		if (null != appManager.getDeviceUid()) {
			getLooVarContext().put("*DEVICEUID", appManager.getDeviceUid());
		}

		if (null != appManager.getVersion()) {
			getLooVarContext().put("*MOBVERSION", appManager.getVersion());
		}

		// The variable is set to an empty string when the configured URL is null or empty, so it
		// is defined in both cases.
		if (null != getWebUPConfig().getOpenVSCodeUrl() && !getWebUPConfig().getOpenVSCodeUrl().isEmpty()) {
			getLooVarContext().put("*OPENVSCODEURL", getWebUPConfig().getOpenVSCodeUrl());
		} else {
			getLooVarContext().put("*OPENVSCODEURL", "");
		}

		// Adding all login variables:
		Map<String, Serializable> userProps = logged.getProperties();
		String allLoginVar = "";
		// Each user property becomes its own variable and is also appended as key(value) plus a
		// space. For example, properties A=1 and B=x give "A(1) B(x) ", in the map's iteration
		// order.
		for (Map.Entry<String, Serializable> entry : userProps.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue().toString();
			allLoginVar += key + "(" + value + ") ";
			getLooVarContext().put(key, value);
		}
		getLooVarContext().put("*WebUser.*All", allLoginVar);

		if (sessionManager.getLoocupSession() != null) {
			String sessionId = sessionManager.getLoocupSession().getLoggableSessionCode();
			getLooVarContext().put("*SESSIONID", sessionId);
		}

		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest req = (HttpServletRequest) ec.getRequest();
		// The ports are turned into strings with String.valueOf, and the request locale also
		// becomes the Webup locale.
		getLooVarContext().put("*RequestDEVICETYPE", sessionManager.getDeviceType().name());
		getLooVarContext().put("*RequestlocalAddress", req.getLocalAddr());
		getLooVarContext().put("*RequestlocalPort", String.valueOf(req.getLocalPort()));
		getLooVarContext().put("*RequestlocalName", req.getLocalName());
		getLooVarContext().put("*RequestremoteUser", req.getRemoteUser());
		getLooVarContext().put("*RequestremoteAddress", req.getRemoteAddr());
		getLooVarContext().put("*RequestremoteHost", req.getRemoteHost());
		getLooVarContext().put("*RequestremotePort", String.valueOf(req.getRemotePort()));
		getLooVarContext().put("*RequestcontextPath", String.valueOf(req.getContextPath()));
		webup.setLocale(req.getLocale());
		// These two values come from the flash rather than from request parameters, and the Object
		// is cast to String.
		getLooVarContext().put("*RequestModule", (String) FacesContext.getCurrentInstance().getExternalContext()
				.getFlash().get("*RequestModule"));
		getLooVarContext().put("*RequestSFunction", (String) FacesContext.getCurrentInstance().getExternalContext()
				.getFlash().get("*RequestSFunction"));

		// Add Editor User Level
		getLooVarContext().put("*EDT_USRLVL", webUPConfig.getEditorUsrlvl());

		// libero variabili per ciascun paramatro della request
		if (null != sessionManager.getRequestParms()) {
			// Only the first value of each request parameter is kept, stored on the Webup as
			// *Request.params.<key>. For example, ?a=1&a=2 yields *Request.params.a = "1".
			sessionManager.getRequestParms().entrySet().stream().forEach(entry -> {
				String key = entry.getKey();
				String[] values = entry.getValue();
				webup.put("*Request.params." + key, values[0]);
			});
		}

		// Environment initialization
		UserFacade usrFcd = getUserFacade();
		// User variables, language variables and styles are set up before the external assignments
		// below run on the same Webup.
		usrFcd.initUserVariables(webup);
		usrFcd.initLanguagesVariables(languagesManager);
		usrFcd.initStyles(webup);

		// Execute statements from external variables in login module configuration
		String externalVariables = sessionManager.getExternalVariables();
		// The whole string is added as a single loo expression and run by VariableAllocator
		// against this Webup.
		if (null != externalVariables && !externalVariables.isEmpty()) {
			TelbetixVariables sv = new TelbetixVariables();
			sv.getLooExpressions().add(externalVariables);
			VariableAllocator.executeAndLogAssignments(webup, webup, sv);
		}

		// Inizializzo user leggendo il contenueto della variabile *USER
		// in modo da avere anche il testo descrittivo
		TelbetixObject user = new TelbetixObject("TA", "B£U", webup.evaluateExpression("[*USER]"));
		user.setTesto(webup.evaluateExpression("[*USER_DEC]"));
		webup.setUser(user);

		// Setting of user directory
		getLooVarContext().put(DynamicVariable.USER_DIR.getKey(),
				webup.evaluateExpression("[" + DynamicVariable.USER_DIR.getKey() + "]"));

		// The separator comes from evaluating a variable rather than from the request locale.
		String decimalSeparator = webup.evaluateExpression("[*DECIMAL_SEPARATOR]");
		webup.setDecimalSeparatorByVar(decimalSeparator);

		// Storing Webup instance on WebupController
		webupController.setWebup(webup);

		// forward and forceLogout from WebupController during welcome can make us enter
		// here again:
		if (FacesContext.getCurrentInstance().getViewRoot().getViewId().contains("webuperror")) {
			return;
		}

		// Set function from the sFunction
		String funFromRequest = null;
		LoginModule lm = loginManager.getLoginModule(getSessionManager().getLoginModuleName());
		funFromRequest = lm.getFun();

		String fun;
		String sfuncionVariable = sessionManager.getSfunction();
		String startFunction;
		// The start variable is the session's sfunction variable if it resolves to non-blank text.
		// Otherwise it is *SMobile or *SWeb, chosen by device, if that one is non-blank, and
		// *SFunction as the last fallback. For example, a mobile session with no sfunction and a
		// blank *SMobile evaluates "[*SFunction]".
		if (null != sfuncionVariable && null != webup.findValue(sfuncionVariable)
				&& !webup.findValue(sfuncionVariable).trim().isEmpty()) {
			startFunction = sfuncionVariable;
		} else {
			sfuncionVariable = sessionManager.isMobile() ? "*SMobile" : "*SWeb";
			if (null != webup.findValue(sfuncionVariable) && !webup.findValue(sfuncionVariable).trim().isEmpty()) {
				startFunction = sfuncionVariable;
			} else {
				startFunction = "*SFunction";
			}
		}
		startFunction = webup.evaluateExpression("[" + startFunction + "]");

		// If fun in URL is not enabled, a fun that is not allowed is replaced by the
		// start function
		if (!webUPConfig.isFunInURLEnabled() && null != funFromRequest && !isFunAllowed(funFromRequest)) {
			funFromRequest = startFunction;
		}

		fun = funFromRequest;
		// A non-empty module function is kept, and the session function may be cleared. Otherwise
		// the function falls back to the one stored in the session.
		if (null != fun && !"".equals(fun)) {
			if (lm.isClearSFunction()) {
				// If *FUN is unique (not a function in to paramter of a SMT Expression), then
				// it must be removed from the session variables to prevent its automatic
				// execution from the Maintask
				getSessionManager().setFun(null);
			}
		} else {
			fun = sessionManager.getFun();
		}

		// Called on every pass, so its login-module setup and any error message happen even when
		// no function was requested.
		boolean goOnToNewLogin = goOnToNewLogin();
		String sFun = sessionManager.getSfunction();
		// With a requested function, a failed login check clears the session fun, sfunction, hash
		// and param and logs out without running anything. Otherwise the function to run is chosen
		// in this order: the fun, then the evaluated value of the sfunction variable, then the
		// sfunction text itself.
		if ((null != fun && !"".equals(fun)) || (null != sFun && !"".equals(sFun))) {
			if (!goOnToNewLogin) {
				sessionManager.setFun("");
				sessionManager.setSfunction("");
				sessionManager.setHash("");
				sessionManager.setParam("");
				webupController.logout();
				return;
			}
			if (StringUtils.isNotEmpty(fun)) {
				startFunction = fun;
			} else if (StringUtils.isNotEmpty(webup.findValue(sFun))) {
				startFunction = webup.evaluateExpression("[" + sFun + "]");
			} else if (StringUtils.isNotEmpty(sFun)) {
				startFunction = sFun;
			}
		}

		// The start function runs before the menu event, and the menu opens according to the
		// session's left-object-menu setting.
		executeFun(startFunction);
		MainMenu menu = new MainMenu();
		menu.setOpen(sessionManager.isShowLeftObjectMenu());
		mainMenuUpdateEvent.fire(menu);
	}

	/**
	 * Stores the received string as *INAPP, but only while a variable context can be resolved.
	 */
	public void updateAppProperties(@Observes @UpdateAppProperties String inApp) {
		if (null != getLooVarContext()) {
			getLooVarContext().put("*INAPP", inApp);
		}
	}

	/**
	 * Wraps the function in a Dynamism for the current Webup and hands it to a DynamismManager
	 * obtained from the Instance on each call.
	 */
	public void executeFun(String fun) {
		getDynamismManagerInstance().get().execute(new Dynamism(webup).exec(fun));
	}

	/**
	 * The J1_PATHDIR function template gets the external resource root plus "/resources" as its
	 * argument before it is executed like executeFun.
	 */
	public void manageResources() {
		String fun = MessageFormat.format(FunHelper.J1_PATHDIR.getFun(),
				new Object[] { webUPConfig.getExtResourceRoot() + "/resources" });
		getDynamismManagerInstance().get().execute(new Dynamism(webup).exec(fun));
	}

	Instance<Webup> getWebupInstance() {
		return webupInstance;
	}

	public IFLManager getIflManager() {
		return iflManager;
	}

	public void setIflManager(IFLManager iflManager) {
		this.iflManager = iflManager;
	}

	void setWebupInstance(Instance<Webup> webupInstance) {
		this.webupInstance = webupInstance;
	}

	WebUPUser getLoggedUser() {
		return loggedUser;
	}

	void setLoggedUser(WebUPUser loggedUser) {
		this.loggedUser = loggedUser;
	}

	SessionManager getSessionManager() {
		return sessionManager;
	}

	void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	UserFacade getUserFacade() {
		return userFacade;
	}

	void setUserFacade(UserFacade userFacade) {
		this.userFacade = userFacade;
	}

	/**
	 * Runs each function received through a CurrentFun event, the same way executeFun does.
	 */
	public void update(@Observes @CurrentFun String fun) {
		getDynamismManagerInstance().get().execute(new Dynamism(webup).exec(fun));
	}

	Instance<DynamismManager> getDynamismManagerInstance() {
		return dynamismManagerInstance;
	}

	/**
	 * Only non-null dimensions are written, so a missing height, width or ppi leaves any earlier
	 * value of that variable in place.
	 */
	public void setDevicevariables() {

		Optional.ofNullable(getSessionManager().getDeviceHeight())
				.ifPresent(h -> getLooVarContext().put("*DEVICE_HEIGHT", h.toString()));
		Optional.ofNullable(getSessionManager().getDeviceWidth())
				.ifPresent(w -> getLooVarContext().put("*DEVICE_WIDTH", w.toString()));
		Optional.ofNullable(getSessionManager().getDevicePpi())
				.ifPresent(i -> getLooVarContext().put("*DEVICE_PPI", i.toString()));
	}

	/**
	 * Reloads the device data in the session first, so the variables below see the new values.
	 */
	public void setDeviceProperties() {
		sessionManager.setDeviceProperties();
		setDevicevariables();
	}

	/**
	 * Reads the "tz" request parameter. When it is absent, the stored browser timezone is left
	 * unchanged.
	 */
	public void receiveBrowserTimezone() {
		Map<String, String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String tzId = params.get("tz");

		if (tzId != null) {
			sessionManager.setBrowserTimezone(tzId);
		}

	}

	void setDynamismManagerInstance(Instance<DynamismManager> dynamismManagerInstance) {
		this.dynamismManagerInstance = dynamismManagerInstance;
	}

	public void onWebUPUpdate(@Observes @ViewUpdate Webup w) {
		// Both calls are queued as client-side scripts on the current response, and the debug flag
		// is sent only to non-mobile clients.
		RequestContext.getCurrentInstance().execute("savePosition(" + inApp + ");scrollToPageTop();");
		if (!getSessionManager().isMobile()) {
			RequestContext.getCurrentInstance().execute("setKetchupDebug(" + w.isDebug() + ");");
		}

		// Update main menu
		if (null != webup.getMainMenu()) {

			// The menu event fires only when the cached Webup has a main menu and the mobile or
			// web "fix start menu" setting is not "true", compared without case.
			String fix;
			if (getSessionManager().isMobile()) {
				fix = getWebUPConfig().getFixMobStartMenu();
			} else {
				fix = getWebUPConfig().getFixWebStartMenu();
			}

			if (!"true".equalsIgnoreCase(fix)) {
				MainMenu menu = new MainMenu();
				menu.setOpen(sessionManager.isShowLeftObjectMenu());
				mainMenuUpdateEvent.fire(menu);
			}
		}

		// Adds the menu bar and the footer to the components that the partial response re-renders.
		Collection<String> ids = FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds();
		ids.add("main:menu:menuBarPnlGrp");
		ids.add("main:page_footer");
	}

	/**
	 * Re-fires the view-update event with the cached Webup, which brings observers such as
	 * onWebUPUpdate into play.
	 */
	public void passwordUpdated(@Observes @PasswordUpdated String pasw) {
		viewUpdateEvent.fire(webup);
	}

	WebUPConfig getWebUPConfig() {
		return webUPConfig;
	}

	void setWebUPConfig(WebUPConfig webUPConfig) {
		this.webUPConfig = webUPConfig;
	}

	@PreDestroy
	public void onDestroy() {
		// Resolves a Webup from the Instance, not from the cached field, before calling
		// backToFirst.
		if (null != getWebupInstance() && null != getWebupInstance().get())
			getWebupInstance().get().backToFirst();
	}

	public boolean isInApp() {
		return inApp;
	}

	/**
	 * Controlla se esegue il nuovo login
	 */
	private boolean goOnToNewLogin() {
		// Returns false when the module parameters cannot be set. It also returns false when the
		// module rejects non-hashed functions, a function was requested and checkLogin reports
		// errors. In that case the errors are joined with commas, so ["a","b"] becomes "a,b", then
		// logged and shown as a faces message on "msg". Otherwise it returns true, including when
		// there are errors but no function was requested.
		LoginModule loginModule = loginManager.getLoginModule(getSessionManager().getLoginModuleName());

		boolean funInRequest = false;
		if ((null != sessionManager.getFun() && !"".equals(sessionManager.getFun()))
				|| (null != sessionManager.getSfunction() && !"".equals(sessionManager.getSfunction()))) {
			// c'è fun
			funInRequest = true;
		}
		if (!LoginUtils.setModuleParams(loginModule, loginManager)) {
			return false;
		}
		if (loginModule.isAvoidNonHashedFunInURL()) {
			List<String> errorList = LoginUtils.checkLogin(loginModule);
			if (funInRequest && null != errorList && errorList.size() > 0) {
				String errors = null;
				for (String error : errorList) {
					errors = (errors == null ? error : errors + "," + error);
				}
				LOGGER.error(errors);
				FacesContext.getCurrentInstance().addMessage("msg",
						new FacesMessage(FacesMessage.SEVERITY_ERROR, "Login error", errors));
				errorList.add("errorExecutingLogin");
				return false;
			}
		}

		return true;

	}

	/**
	 * Checks whether the given fun is in the list of funs allowed in the URL.
	 */
	private boolean isFunAllowed(String fun) {
		// The lookup key joins the parsed funzione, programma and parametro with Arrays.toString
		// of the objects, for example "...[]" for an empty array. The key must exactly match an
		// entry of the session's allowed list.
		FUNParser parserFUN = new FUNParser();
		FUN f = parserFUN.parse(fun);
		String fStored = f.getFunzione() + f.getProgramma() + f.getParametro()
				+ Arrays.toString(f.getTelbetixObjs());
		return sessionManager.getAllowedFunInURL().contains(fStored);
	}

	/**
	 * The context is resolved from the Instance on every call rather than cached.
	 */
	VariableContext getLooVarContext() {
		return looVarContext.get();
	}

	void setLooVarContext(Instance<VariableContext> looVarContext) {
		this.looVarContext = looVarContext;
	}

}
