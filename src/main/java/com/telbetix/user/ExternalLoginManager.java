package com.telbetix.user;

import com.telbetix.gui.ExitEvent;
import com.telbetix.login.LoginManager;
import com.telbetix.login.LoginUtils;
import com.telbetix.user.loginModules.DirectLogin;
import com.telbetix.user.loginModules.FunLogin;
import com.telbetix.user.loginModules.IdpLogin;
import com.telbetix.user.loginModules.LoginModule;
import com.telbetix.user.loginModules.RolesFunLogin;
import com.telbetix.user.loginModules.UserProfileLogin;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

/**
 * Holds the parameters of one external login request; login passes this bean itself to
 * LoginUtils.setModuleParams, so the fields must be set before it runs.
 */
@Named
@RequestScoped
public class ExternalLoginManager {

	@Inject
	private SessionManager sessionManager;
	@Inject
	private LoginManager loginManager;
	@Inject
	private Event<ExitEvent> exitEvent;

	Event<ExitEvent> getExitEvent() {
		return exitEvent;
	}

	private String moduleName;
	private String time;
	private String user;
	private String hash;
	private String callBack;
	private String param;
	private String system;
	private String env;
	private String envFromUrl;
	private String telbetixProvider;
	private String sfunction;
	private String var;
	private String fun;
	private boolean embedded;

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * @return the sessionManager
	 */
	public SessionManager getSessionManager() {
		return sessionManager;
	}

	/**
	 * @param sessionManager the sessionManager to set
	 */
	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return the hash
	 */
	public String getHash() {
		return hash;
	}

	/**
	 * @param hash the hash to set
	 */
	public void setHash(String hash) {
		this.hash = hash;
	}

	/**
	 * @return the param
	 */
	public String getParam() {
		return param;
	}

	/**
	 * @param param the param to set
	 */
	public void setParam(String param) {
		this.param = param;
	}

	/**
	 * @return the system
	 */
	public String getSystem() {
		return system;
	}

	/**
	 * @param system the system to set
	 */
	public void setSystem(String system) {
		this.system = system;
	}

	/**
	 * @return the env
	 */
	public String getEnv() {
		return env;
	}

	/**
	 * @param env the env to set
	 */
	public void setEnv(String env) {
		this.env = env;
	}

	/**
	 * @return the telbetixProvider
	 */
	public String getTelbetixProvider() {
		return telbetixProvider;
	}

	/**
	 * @param telbetixProvider the telbetixProvider to set
	 */
	public void setTelbetixProvider(String telbetixProvider) {
		this.telbetixProvider = telbetixProvider;
	}

	/**
	 * Resolves the login module by name. If the session is not yet logged with that module, it
	 * either resets a session owned by another login or delegates to the module's own external
	 * login. Otherwise it copies the request data into the session and then either redirects or
	 * records errors and fires an exit event.
	 */
	public void login() throws IOException {

		LoginModule loginModule = getLoginManager().getLoginModule(getModuleName());

		// When the module rejects the parameters, the session is invalidated and nothing else
		// runs.
		if (!LoginUtils.setModuleParams(loginModule, this)) {
			SessionManager.invalidateSession();
			return;
		}

		boolean doLogin = !sessionManager.isAlreadyLogged(getModuleName());

		if (doLogin) {
			// A user logged in through a different module: the request is read before the session
			// is invalidated, then redirected to the same URL and query, so the next request
			// starts a fresh login.
			if (null != sessionManager.getLoggedUser()) {
				//invalidate session if user is already logged but the module name is not the same
				HttpServletRequest hreq = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
						.getRequest();
				FacesContext.getCurrentInstance().getExternalContext().invalidateSession();
				FacesContext.getCurrentInstance().getExternalContext()
						.redirect(hreq.getRequestURL().toString() + "?" + hreq.getQueryString());
				return;
			}
			// Each type is cast to its concrete class, so a module whose type does not match its
			// class throws ClassCastException. Types not listed do nothing.
			switch (loginModule.getType()) {
			case DIRECT:
				((DirectLogin) loginModule).loginExternal();
				break;
			case FUN:
				((FunLogin) loginModule).loginExternal();
				break;
			case ROLESFUN:
				((RolesFunLogin) loginModule).loginExternal();
				break;
			case USRPRF:
				((UserProfileLogin) loginModule).loginExternal();
				break;
			case IDP:
			case GOOGLE:
				((IdpLogin) loginModule).loginExternal();
				break;
			default:
				break;
			}
		} else {

			// Fun is copied only when the module asks to clear the sfunction; sfunction itself is
			// always copied.
			if (loginModule.isClearSFunction())
				getSessionManager().setFun(fun);

			getSessionManager().setSfunction(sfunction);

			getSessionManager().setEmbedded(embedded);
			// A null or empty var is stored as an empty string; any other value is trimmed.
			getSessionManager().setExternalVariables(!"".equals(getVar()) && null != getVar() ? getVar().trim() : "");
			// Only the map is copied; the String arrays inside are the request's own.
			Map<String, String[]> requestParms = new HashMap<String, String[]>();
			requestParms.putAll(
					((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest()).getParameterMap());
			sessionManager.setRequestParms(requestParms);

			// This runs after the request parameters are stored in the session manager it
			// receives.
			if (loginModule instanceof DirectLogin) {
				((DirectLogin) loginModule).setPFromParams(sessionManager);
			}
			List<String> errorList = LoginUtils.checkLogin(loginModule);
			if (errorList != null && !errorList.isEmpty()) {
				// Errors are joined with commas, e.g. ["A", "B"] becomes "A,B"; any error replaces
				// the redirect with an exit event.
				String errors = null;
				for (String error : errorList)
					errors = (errors == null) ? error : (errors + "," + error);
				getSessionManager().setErrors(errors);
				getExitEvent().fire(new ExitEvent());
			} else {
				getSessionManager().doRedirect();
			}
		}
	}

	/**
	 * @return the callBack
	 */
	public String getCallBack() {
		return callBack;
	}

	/**
	 * @param callBack the callBack to set
	 */
	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}

	/**
	 * @return the sfunction
	 */
	public String getSfunction() {
		return sfunction;
	}

	/**
	 * @param sfunction the sfunction to set
	 */
	public void setSfunction(String sfunction) {
		this.sfunction = sfunction;
	}

	/**
	 * @return the var
	 */
	public String getVar() {
		return var;
	}

	/**
	 * @param var the var to set
	 */
	public void setVar(String var) {
		this.var = var;
	}

	/**
	 * @return the loginManager
	 */
	public LoginManager getLoginManager() {
		return loginManager;
	}

	/**
	 * @param loginManager the loginManager to set
	 */
	public void setLoginManager(LoginManager loginManager) {
		this.loginManager = loginManager;
	}

	/**
	 * @return the embedded
	 */
	public boolean isEmbedded() {
		return embedded;
	}

	/**
	 * @param embedded the embedded to set
	 */
	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}

	/**
	 * @return the fun
	 */
	public String getFun() {
		return fun;
	}

	/**
	 * @param fun the fun to set
	 */
	public void setFun(String fun) {
		this.fun = fun;
	}

	/**
	 * @return the envFromUrl
	 */
	public String getEnvFromUrl() {
		return envFromUrl;
	}

	/**
	 * @param envFromUrl the envFromUrl to set
	 */
	public void setEnvFromUrl(String envFromUrl) {
		this.envFromUrl = envFromUrl;
	}

}
