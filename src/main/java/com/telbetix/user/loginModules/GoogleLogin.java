/*
 * Starts a Google sign-in through an external OAuth proxy. login checks the FUN and user-field
 * settings. It then redirects the browser to the proxy, with URL-encoded success and error
 * addresses that lead back to the app's callback and fallback pages. On the callback page the
 * callback handler completes the login using this module's settings and funUser. Settings come
 * from the inherited prop, with constant defaults used when a key is missing or blank.
 * getRedirectPage turns the handler's error codes into a redirect or an error view.
 */
package com.telbetix.user.loginModules;

import com.telbetix.login.LoginUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named("loginGoogle")
public class GoogleLogin extends LoginModule {

	private static final Logger LOGGER = LoggerFactory.getLogger(GoogleLogin.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Account address read by the callback handler from the token URL; null until setFunUser is
	 * called.
	 */
	private String funUser;

	private String timestamp;

	/**
	 * Default proxy address, used when the oauthProxy property is missing or blank.
	 */
	public static final String OAUTH_PROXY = "https://auth-proxy.example/google-apis/oauth2";

	public static final String LOGIN_FUN = "F(EXB;WEAUTH_03;USR.GOO) INPUT(GOO({0}))";

	public static final String USERAPP_FIELD_NAME = "$$UTEN";

	/**
	 * getProperty's default covers a missing key, and the trim check covers a blank one: "  "
	 * gives OAUTH_PROXY.
	 */
	public String getOauthProxy() {
		String value = prop.getProperty("oauthProxy", OAUTH_PROXY);
		if (value.trim().isEmpty()) {
			return OAUTH_PROXY;
		} else {
			return value;
		}
	}

	/**
	 * Has no default, so it returns null when oauthProxySignOut is not configured.
	 */
	public String getOauthProxySignOut() {
		return prop.getProperty("oauthProxySignOut");
	}

	public String getUserFieldName() {
		String value = prop.getProperty("userFieldName", USERAPP_FIELD_NAME);
		if (value.trim().isEmpty()) {
			return USERAPP_FIELD_NAME;
		} else {
			return value;

		}
	}

	public String getLoginFun() {

		String value = prop.getProperty("loginFun", LOGIN_FUN);
		if (value.trim().isEmpty()) {
			return LOGIN_FUN;
		} else {
			return value;
		}
	}

	public String getHashSecret() {
		return prop.getProperty("hashSecret");
	}

	// Default null
	public String getLoginFunExt() {
		return prop.getProperty("loginFunExt");
	}

	public String getFunUser() {
		return funUser;
	}

	public void setFunUser(String funUser) {
		this.funUser = funUser;
	}

	@Override
	public void setType(String type) {
		prop.put("type", type);
	}

	@Override
	public String loginModule() throws IOException {
		// The OAuth flow goes through login() and the callback handler, so this entry point always
		// throws.
		throw new UnsupportedOperationException("Implementation in oauth2 flow unnecessary");
	}

	@Override
	public void loginModuleExternal() throws IOException {
		login();
	}

	@Override
	public void loginTest() {
		FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR,
				"Unsupported test", "Unsupported"));
	}

	@Override
	public void login() throws IOException {
		// Request parameters and the environment are loaded before checkConfig, since
		// configuration is read from the module's properties.
		loadRequestParameters();
		setEnvironmentFromUrl(getBasicLoginManager().getEnvFromUrl());
		List<String> errorList = new ArrayList<>();
		// When a check fails, no redirect is made; the messages already added to FacesContext are
		// the only output, and errorList is dropped.
		if (checkConfig(errorList)) {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();

			String CONTEXT_PATH = context.getRequestScheme() + "://" + context.getRequestServerName() + ":"
					+ context.getRequestServerPort() + context.getRequestContextPath();

			// moduleName lets the callback page identify this module.
			String successURL = CONTEXT_PATH + "/sections/web/login/loginGoogleCallback.jsf?moduleName=" + getName();
			String errorPage = CONTEXT_PATH + "/sections/web/login/loginGoogleFallback.jsf";

			// Both return addresses are URL-encoded, so their own query strings, such as
			// moduleName, survive inside the proxy URL.
			String requestURL = getOauthProxy() + "?onSuccessUri=" + URLEncoder.encode(successURL, "UTF-8") + "&onErrorUri=" + URLEncoder.encode(errorPage, "UTF-8");
			context.redirect(requestURL);
		}
	}

	@Override
	public String getRedirectPage(LoginModule.AccessType accessType, List<String> errorList) {
		// Only a non-empty error list gets special handling here; a null or empty one goes to the
		// parent.
		if (errorList != null && !errorList.isEmpty()) {
			// A callback starting with "http" in any case gets a direct redirect, and null stops
			// JSF navigation; if the redirect fails, the code falls back to the error view.
			if (getCallBack() != null && getCallBack().toLowerCase().startsWith("http")) {
				ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
				try {
					context.redirect(getCallBack());
					return null;
				} catch (IOException e) {
					LOGGER.error(e.getMessage());
				}
			}
			return "/views/" + LoginUtils.getErrorResponsePage(errorList, getCallBack(), getSessionManager().isWeb(),
					getSessionManager().getShortWebLoginPage(), getSessionManager().getShortMobileLoginPage(),
					getName());
		}
		return super.getRedirectPage(accessType, errorList);
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	private boolean checkConfig(List<String> errorList) {
		// Both checks run before the results are combined, so each can add its own message and
		// error code.
		boolean checkLoginFun = checkConfigLoginFun(errorList);
		boolean checkUserAppField = checkConfigUserAppField(errorList);

		return checkLoginFun && checkUserAppField;
	}

	private boolean checkConfigLoginFun(List<String> errorList) {
		if (getLoginFun() == null || getLoginFun().trim().isEmpty()) {
			String error = "Autenticazione non riuscita";
			LOGGER.error(error);
			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "",
					"Configurazione non valida, campo \"Login fun\" non valorizzato."));
			errorList.add("configCheckError");
			getSessionManager().closeConnection();
			connectionErrorEvent.fire(this);
			return false;
		}
		return true;
	}

	private boolean checkConfigUserAppField(List<String> errorList) {
		if (getUserFieldName() == null || getUserFieldName().trim().isEmpty()) {
			String error = "Autenticazione non riuscita";
			LOGGER.error(error);
			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "",
					"Configurazione non valida, campo \"AppUser field name\" non valorizzato."));
			errorList.add("configCheckError");
			getSessionManager().closeConnection();
			connectionErrorEvent.fire(this);
			return false;
		}
		return true;
	}

	/**
	 * Returns false either when no session is created, which adds configCheckError and fires the
	 * event, or when the session reports an expired password. In the second case it sets the
	 * module flag and closes the session without adding an error code.
	 */
	private boolean createConnection(List<String> errorList) {
		boolean hasSessionBeenCreated = getConnection(getUser(), getPassword());

		if (!hasSessionBeenCreated) {
			errorList.add("configCheckError");
			connectionErrorEvent.fire(this);
			return false;
		} else if (hasSessionBeenCreated && getSessionManager().isPasswordExpiredSession()) {
			setPasswordExpiredModule(true);
			getSessionManager().closeConnection();
			return false;
		}

		return true;
	}
}
