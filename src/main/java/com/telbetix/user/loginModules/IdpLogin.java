/*
 * Starts a login through an external identity provider. It validates the configuration, then
 * redirects the browser to an OAuth proxy, passing the callback and fallback pages of this
 * application as encoded query parameters. Settings come from the inherited prop properties.
 * Several getters fall back to built-in defaults when a key is missing or blank. On errors,
 * getRedirectPage sends the user to an http callback when one is set, otherwise to an error view.
 */
package com.telbetix.user.loginModules;

import com.telbetix.fun.FunHelper;
import com.telbetix.login.LoginUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named("loginIdp")
public class IdpLogin extends LoginModule {

	/**
	 * Identity providers that can be offered, each with a display description; getIdentityProvider
	 * falls back to GOO when nothing is configured.
	 */
	public static enum idp_provider {
		GOO("Google"), AZU("Azure");

		private final String description;

		private idp_provider(String s) {
			description = s;
		}

		public String getDescription() {
			return description;
		}
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(IdpLogin.class);

	private static final long serialVersionUID = 1L;
	public static final String OAUTH_PROXY = "https://oauth-proxy.example/idp-apis/oauth2";
	public static final String LOGIN_FUN = "F(EXB;WEAUTH_03;USR.GOO) INPUT(GOO({0}))";
	public static final String USERAPP_FIELD_NAME = "$$UTEN";

	private String timestamp;

	private String funUser;

	public String getOauthProxy() {
		// The getProperty default only covers a missing key, so the trim check also maps a present
		// but blank value such as "  " to the default.
		String value = prop.getProperty("oauthProxy", OAUTH_PROXY);
		if (value.trim().isEmpty())
			return OAUTH_PROXY;
		return value;
	}

	public String getOauthProxySignOut() {
		return prop.getProperty("oauthProxySignOut");
	}

	public String getUserFieldName() {
		// Same fallback as getOauthProxy: a missing or whitespace-only value yields "$$UTEN".
		String value = prop.getProperty("userFieldName", USERAPP_FIELD_NAME);
		if (value.trim().isEmpty())
			return USERAPP_FIELD_NAME;
		return value;
	}

	public String getLoginFun() {
		return FunHelper.IDP_LOGIN_FUN.getFun();
	}

	public String getHashSecret() {
		return prop.getProperty("hashSecret");
	}

	public String getLoginFunExt() {
		return prop.getProperty("loginFunExt");
	}

	public String getFunUser() {
		return this.funUser;
	}

	public void setFunUser(String funUser) {
		this.funUser = funUser;
	}

	@Override
	public void setType(String type) {
		// Stored in prop so that later reads of the "type" key see the new value.
		prop.put("type", type);
	}

	@Override
	public String loginModule() throws IOException {
		// The redirect flow in login() replaces this entry point, so callers get an unchecked
		// exception.
		throw new UnsupportedOperationException("Implementation in oauth2 flow unnecessary");
	}

	@Override
	public void loginModuleExternal() throws IOException {
		login();
	}

	@Override
	public void loginTest() {
		// Test login is not available here; only an error message is queued for the "msg"
		// component.
		FacesContext.getCurrentInstance().addMessage("msg",
				new FacesMessage(FacesMessage.SEVERITY_ERROR, "Unsupported test", "Unsupported"));
	}

	@Override
	public void login() throws IOException {
		//Load request parameters
		loadRequestParameters();
		//Set environment if passed in url request query
		setEnvironmentFromUrl(getBasicLoginManager().getEnvFromUrl());
		List<String> errorList = new ArrayList<String>();
		if (checkConfig(errorList)) {
			// redirect to the OAuth proxy with the success and error callback urls
			ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
			String baseUrl = externalContext.getRequestScheme() + "://" + externalContext.getRequestServerName() + ":"
					+ externalContext.getRequestServerPort() + externalContext.getRequestContextPath();
			// moduleName carries getName() so the callback page can identify which module started
			// the flow.
			String callbackUrl = baseUrl + "/sections/web/login/loginIdpCallback.jsf?moduleName=" + getName();
			String fallbackUrl = baseUrl + "/sections/web/login/loginIdpFallback.jsf";
			// Both URLs are encoded so that their own "?", "=" and "/" stay inside the parameter
			// values; for example, "?" becomes "%3F".
			externalContext.redirect(getOauthProxy() + "?onSuccessUri="
					+ URLEncoder.encode(callbackUrl, "UTF-8") + "&onErrorUri=" + URLEncoder.encode(fallbackUrl, "UTF-8"));
		}
	}

	/*
	 * If callback is http, don't redirect to error page, redirect to the url
	 * defined in the callback instead.  
	 */
	@Override
	public String getRedirectPage(LoginModule.AccessType type, List<String> errorList) {
		// On error
		if (errorList != null && !errorList.isEmpty()) {
			// check callback first
			if (getCallBack() != null && getCallBack().toLowerCase().startsWith("http")) {
				ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
				try {
					externalContext.redirect(getCallBack());
					// A null outcome means no JSF navigation, because the response has already
					// been redirected.
					return null;
				} catch (IOException e) {
					// If the redirect fails, the exception is only logged and the code falls
					// through to the error view.
					LOGGER.error(e.getMessage());
				}
			}
			return "/views/"
					+ LoginUtils.getErrorResponsePage(errorList, getCallBack(), getSessionManager().isWeb(),
							getSessionManager().getShortWebLoginPage(), getSessionManager().getShortMobileLoginPage(), getName());
		} else {
			// on success
			return super.getRedirectPage(type, errorList);
		}
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	// Fail fast check to avoid useless redirects when configurations are missing
	private boolean checkConfig(List<String> errorList) {
		// Both checks run before combining, so when both settings are missing, both messages and
		// both error codes are recorded.
		boolean checkLoginFun = checkConfigLoginFun(errorList);
		boolean checkUserAppField = checkConfigUserAppField(errorList);
		return checkLoginFun && checkUserAppField;
	}

	private boolean checkConfigLoginFun(List<String> errorList) {
		// The value comes from FunHelper, not from prop, so this check does not depend on the
		// module's properties.
		if (getLoginFun() == null || getLoginFun().trim().isEmpty()) {
			LOGGER.error("Autenticazione non riuscita");
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "", "Configurazione non valida, campo \"Login fun\" non valorizzato."));
			// Besides the error code, a failed check closes the session connection and fires
			// connectionErrorEvent.
			errorList.add("configCheckError");
			getSessionManager().closeConnection();
			connectionErrorEvent.fire(this);
			return false;
		}
		return true;
	}

	private boolean checkConfigUserAppField(List<String> errorList) {
		if (getUserFieldName() == null || getUserFieldName().trim().isEmpty()) {
			LOGGER.error("Autenticazione non riuscita");
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "", "Configurazione non valida, campo \"AppUser field name\" non valorizzato."));
			errorList.add("configCheckError");
			getSessionManager().closeConnection();
			connectionErrorEvent.fire(this);
			return false;
		}
		return true;
	}

	private boolean createConnection(List<String> errorList) {
		// A created session with an expired password still returns false, after setting the
		// expired flag and closing the connection.
		boolean sessionCreated = this
				.getConnection(super.getUser(), super.getPassword());
		if (!sessionCreated) {
			errorList.add("configCheckError");
			connectionErrorEvent.fire(this);
			return false;
		} else if (sessionCreated && getSessionManager().isPasswordExpiredSession()) {
			setPasswordExpiredModule(true);
			getSessionManager().closeConnection();
			return false;
		}
		return true;
	}

	private static final String IDENTITY_PROVIDER = "identityProvider";

	public String getIdentityProvider() {
		String idp = prop.getProperty(IDENTITY_PROVIDER);
		// Both a missing key and a blank value resolve to "GOO".
		if (StringUtils.isBlank(idp))
			idp = idp_provider.GOO.name();
		return idp;
	}

	public idp_provider[] getIdpProviders() {
		return idp_provider.values();
	}

}
