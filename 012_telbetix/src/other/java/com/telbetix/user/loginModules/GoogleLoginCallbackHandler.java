/*
 * Finishes a Google sign-in when the browser comes back from the OAuth proxy. onSuccess first
 * checks the supplied token URL against the proxy address of the GoogleLogin module held by the
 * injected SessionManager. It then reads the account address from the first line that URL returns.
 * Next it runs the login FUN to map that account to an application user, creates the web user and
 * registers the logout callback. Most failure paths store a message on the SessionManager and
 * FacesContext, close the connection and return error codes, which getRedirectPage turns into a
 * navigation outcome. logoutFLow sends the browser to the proxy's sign-out address.
 */
package com.telbetix.user.loginModules;

import com.telbetix.user.SessionManager;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.model.ApplicationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequestScoped
@Named("callbackHandler")
public class GoogleLoginCallbackHandler implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(GoogleLoginCallbackHandler.class);

	/**
	 * URL whose response body names the signed-in account; it is opened only after
	 * SsrfChecking.check accepts it against the module's getOauthProxy().
	 */
	private String authAccessTokenURL;

	private String moduleName;

	@Inject
	SessionManager sessionManager;

	public String getAuthAccessTokenURL() {
		return authAccessTokenURL;
	}

	/**
	 * Only stores the value; the URL is validated later, in onSuccess.
	 */
	public void setAuthAccessTokenURL(String authAccessTokenURL) throws IOException {
		this.authAccessTokenURL = authAccessTokenURL;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * Exposes the last text formatAccessDeny stored on the shared SessionManager, so a page can
	 * show the denial reason.
	 */
	public String getErrorMessage() {
		return sessionManager.getErrors();
	}

	/**
	 * Returns null because the response is already redirected; a failed redirect is only logged.
	 */
	public String logoutFLow() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		try {
			context.redirect(getGoogleLogin().getOauthProxySignOut());
		} catch (IOException e) {
			LOGGER.error(e.getMessage());
		}
		return null;
	}

	/**
	 * Casts whatever module the SessionManager holds, so a module of another type raises
	 * ClassCastException here.
	 */
	private GoogleLogin getGoogleLogin() {
		return (GoogleLogin) sessionManager.getLoginModule();
	}

	/**
	 * The || chain short-circuits, so getOauthProxy() is called only when the URL is non-empty and
	 * the module exists.
	 */
	public String onSuccess() throws IOException {
		if (StringUtils.isEmpty(authAccessTokenURL) || getGoogleLogin() == null
				|| !SsrfChecking.check(authAccessTokenURL, getGoogleLogin().getOauthProxy())) {
			LOGGER.info("Ssrf check not passed...");
			// Returns early because authAccessTokenUrlError reaches the module's SessionManager
			// and cannot run without a module.
			if (getGoogleLogin() == null) {
				LOGGER.error("AuthAccessTokenUrl error: googleLogin module null");
				return null;
			}
			return getGoogleLogin().getRedirectPage(LoginModule.AccessType.FORM, authAccessTokenUrlError(authAccessTokenURL));
		}
		LOGGER.info("Calling authAccessTokenUrl...");
		// URL.openStream issues a plain GET, and try-with-resources closes the reader on every
		// exit.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(authAccessTokenURL).openStream()))) {
            // Only the first line is used; an empty body yields null, which is stored as the
            // account.
            String gmailAddress = reader.readLine();
			getGoogleLogin().setFunUser(gmailAddress);
			// loginUserApp runs before getRedirectPage, and an empty list it returns means success
			// and goes to the parent's redirect logic.
			String redirectPage = getGoogleLogin().getRedirectPage(LoginModule.AccessType.FORM, loginUserApp());
			LOGGER.info("Redirecting google login callback to " + redirectPage);
			return redirectPage;
		} catch (Exception exc) {
			LOGGER.error("Error calling authAccessTokenUrl", exc);

			return null;
		}

	}

	/**
	 * In MessageFormat the doubled apostrophe prints a single quote; {0} is the account and {1}
	 * the cause. The text is returned as well as stored, so callers log exactly what the page
	 * shows.
	 */
	private String formatAccessDeny(String cause) {
		sessionManager.setErrors(MessageFormat.format("Accesso negato all''account : {0} a causa del seguente errore: {1}",
				getGoogleLogin().getFunUser(), cause));
		return sessionManager.getErrors();
	}

	private List<String> loginUserApp() {
		// Opens a session with the module's configured credentials before the FUN runs; the
		// boolean result is not checked.
		getGoogleLogin().getConnection(getGoogleLogin().getUser(), getGoogleLogin().getPassword());

		List<String> errorList = new ArrayList<>();
		// Clears any password-expired flag left from an earlier attempt.
		getGoogleLogin().setPasswordExpiredModule(false);
		TelbetixTable st = getGoogleLogin().executeFun(getGoogleLogin().getLoginFun(), getGoogleLogin().getFunUser(), "unnecessary");
		// A null table means the FUN itself failed, which is reported as a configuration error.
		if (st == null) {
			String error = formatAccessDeny("Autenticazione non riuscita tramite FUN " + getGoogleLogin().getLoginFun());
			LOGGER.error(error);
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "", error));
			errorList.add("configCheckError");
			getGoogleLogin().getSessionManager().closeConnection();
			getGoogleLogin().connectionErrorEvent.fire(getGoogleLogin());
			return errorList;
		} else if (null != st.getMessages() && st.getMessages().size() > 0) {
			String errorMsg = ((TelbeTixMessage) st.getMessages().get(0)).getMessage();
			String error = formatAccessDeny(errorMsg);
			LOGGER.error(error);
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "", error));
			errorList.add("errorExecutingLogin");
			getGoogleLogin().getSessionManager().closeConnection();
			getGoogleLogin().connectionErrorEvent.fire(getGoogleLogin());
			return errorList;
		}

		String userAppField = getGoogleLogin().getUserFieldName();

		// An empty field name skips the user-app mapping, and the login goes on to createWebUPUser
		// with the current session.
		if (null != userAppField && !"".equals(userAppField)) {
			if (null == st.getColumnByName(userAppField)) {
				String error = formatAccessDeny(
						"Configurazione non valida, campo utente applicativo '" + userAppField + "' non valido o non presente in XML");
				LOGGER.error(error);
				FacesContext.getCurrentInstance().addMessage("msg",
						new FacesMessage(FacesMessage.SEVERITY_ERROR, "", error));
				errorList.add("configCheckError");
				getGoogleLogin().getSessionManager().closeConnection(getGoogleLogin().getSessionManager().getLoocupSession());
				getGoogleLogin().connectionErrorEvent.fire(getGoogleLogin());
				return errorList;
			}
			// if no rows are returned the login fails
			if (st.getRows().size() > 0) {
				// Only the first row is read; a missing cell gives a null userApp.
				TelbetixObject userApp = ((Row) st.getRows().get(0)).get(userAppField) != null ? ((Row) st.getRows().get(0)).get(userAppField).getTelbetixObject() : null;
				// A blank code leaves the session unchanged and falls through to user creation.
				if (null != userApp && !"".equals(userApp.getCodice().trim())) {
					if (!"UP".equals(userApp.getTipo())) {
						String error = formatAccessDeny(
								"Colonna '" + userAppField + "' non è di tipo 'UP' (utente applicativo).");
						LOGGER.error(error);
						FacesContext.getCurrentInstance().addMessage("msg",
								new FacesMessage(FacesMessage.SEVERITY_ERROR, "", error));
						errorList.add("configCheckError");
						getGoogleLogin().getSessionManager().closeConnection(getGoogleLogin().getSessionManager().getLoocupSession());
						getGoogleLogin().connectionErrorEvent.fire(getGoogleLogin());
						return errorList;
					}
					// The session is closed, the user app is set, and a new connection is opened,
					// so the reopened session is created with the user app in place.
					getGoogleLogin().getSessionManager().closeConnection(getGoogleLogin().getSessionManager().getLoocupSession());

					getGoogleLogin().getSessionManager().setUserApp(userApp);
					getGoogleLogin().getConnection(getGoogleLogin().getUser(), getGoogleLogin().getPassword());
				}
			} else {
				String error = formatAccessDeny("FUN di login ha restituito un xml senza righe");
				LOGGER.error(error);
				FacesContext.getCurrentInstance().addMessage("msg",
						new FacesMessage(FacesMessage.SEVERITY_ERROR, "", error));
				errorList.add("configCheckError");
				getGoogleLogin().getSessionManager().closeConnection(getGoogleLogin().getSessionManager().getLoocupSession());
				getGoogleLogin().connectionErrorEvent.fire(getGoogleLogin());
				return errorList;
			}
		}

		try {
			// Failure here closes the connection but does not fire connectionErrorEvent, unlike
			// the FUN failures above.
			getGoogleLogin().createWebUPUser(getGoogleLogin().getFunUser(), st);
		} catch (ApplicationException ae) {
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Create user error", ae.getMessage()));
			getGoogleLogin().getSessionManager().closeConnection();
			LOGGER.error("Error creating application user", ae);
			errorList.add("errorExecutingLogin");
			return errorList;
		}

		// Logout sends the user to the proxy's sign-out URL.
		getGoogleLogin().getSessionManager().setCallBackPageOnLogout(getGoogleLogin().getOauthProxySignOut());

		getGoogleLogin().getSessionManager().setLoginType(getGoogleLogin().getType());
		// Persists the login under the account address with the module's environment, name, system
		// and provider.
		if (getGoogleLogin().getPersistentLogin()) {
			getGoogleLogin().persistLogin(getGoogleLogin().getFunUser(), "unnecessary", getGoogleLogin().getEnvironment(),
					getGoogleLogin().getName(), getGoogleLogin().getSystem(), getGoogleLogin().getProvider());
		}
		// An empty list tells getRedirectPage that the login succeeded.
		return errorList;
	}

	/**
	 * Builds the error list for a token URL that is empty or fails the SSRF check.
	 */
	private List<String> authAccessTokenUrlError(String authAccessTokenURL) {
		try {
			List<String> error = new ArrayList<>();
			String displayedMessage = "Invalid AuthAccessTokenUrl";
			String errorMessage = "";

			if (getGoogleLogin() == null) {
				errorMessage = "AuthAccessTokenUrl error: googleLogin module null";
			} else {
				// The log names both addresses, normalised by SsrfChecking.createInstance, which
				// can throw MalformedURLException.
				errorMessage = formatAccessDeny("AuthAccessTokenUrl: '" + SsrfChecking.createInstance(authAccessTokenURL) + "' is invalid... Must be equals to: '" + SsrfChecking.createInstance(getGoogleLogin().getOauthProxy()) + "'");
			}

			LOGGER.error(errorMessage);
			// Users see only a generic text; the detailed comparison goes to the log.
			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", displayedMessage));
			error.add("errorExecutingLogin");
			getGoogleLogin().getSessionManager().closeConnection();
			getGoogleLogin().connectionErrorEvent.fire(getGoogleLogin());
			return error;
		} catch (MalformedURLException e) {
			LOGGER.error("Error on creating tokenUrlError", e);
			throw new RuntimeException(e);

		}
	}

}
