/*
 * Handles the return from an identity-provider login as a request-scoped JSF bean. onSuccess reads
 * one line from authAccessTokenURL, stores it as the module's fun user, then loginUserApp opens a
 * connection, runs the login FUN, may reconnect as the application user it returns, and creates
 * the web user. The IdpLogin module fetched from sessionManager carries all state between these
 * steps. authAccessTokenURL must be set before onSuccess runs. Each failure path adds a code to
 * the returned list, shows a faces message and closes the connection; the module turns that list
 * into the redirect page.
 */
package com.telbetix.user.loginModules;

import com.telbetix.user.SessionManager;

import it.zenviro.transformer.smeupobj.TelbetixObject;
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
public class IdpLoginCallbackHandler implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(IdpLoginCallbackHandler.class);

    /**
     * Target that onSuccess opens, once the check against the module's OAuth proxy passes.
     */
    private String authAccessTokenURL;

    private String moduleName;

	@Inject
	SessionManager sessionManager;

    public String getAuthAccessTokenURL() {
        return authAccessTokenURL;
    }

    /**
     * Only assigns; the declared IOException is never thrown here.
     */
    public void setAuthAccessTokenURL(String authAccessTokenURL) throws IOException {
        this.authAccessTokenURL = authAccessTokenURL;
    }

    public String getModuleName() {
        return moduleName;
    }

	public void setModuleName(String moduleName) {
		this.moduleName =  moduleName;
	}

	/**
	 * Text last stored by formatAccessDeny, or whatever else set errors on the session manager.
	 */
	public String getErrorMessage() {
		return sessionManager.getErrors();
	}
	
	/**
	 * Returns null so JSF performs no navigation of its own after the redirect; an IOException is
	 * only logged.
	 */
	public String logoutFLow() {
        ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
		try {
			externalContext.redirect(getIdpLogin().getOauthProxySignOut());
		} catch (IOException e) {
			LOGGER.error(e.getMessage());
		}
		return null;
		
	}
	
	/**
	 * Yields null when no login module is set, and throws ClassCastException if the module is not
	 * an IdpLogin.
	 */
	private IdpLogin getIdpLogin() {
		return (IdpLogin) sessionManager.getLoginModule();
	}
	
	/**
	 * The URL is opened only if it is non-empty, the module exists and SsrfChecking.check accepts
	 * it against the module's OAuth proxy; otherwise the error list from authAccessTokenUrlError
	 * drives the redirect.
	 */
	public String onSuccess() throws IOException {

		//Controllo per SSRF
		if (!StringUtils.isEmpty(authAccessTokenURL) && getIdpLogin() != null &&  SsrfChecking.check(authAccessTokenURL, getIdpLogin().getOauthProxy())) { 
			LOGGER.info("Calling authAccessTokenUrl...");
			URL url;
			try {
				url = new URL(authAccessTokenURL);
				try (BufferedReader reader = new BufferedReader (new InputStreamReader(url.openStream()))){
				// Only the first line of the response is used; an empty response gives null here.
				String gmailAddress = reader.readLine();
				getIdpLogin().setFunUser(gmailAddress);
				
				//redirect verso la pagina per l'esecuzione della fun
				String redirectPage = getIdpLogin().getRedirectPage(LoginModule.AccessType.FORM, loginUserApp());
				LOGGER.info("Redirecting google login callback to " + redirectPage );
				return redirectPage;
			    }
			} catch (Exception exc) {
				LOGGER.error("Error calling authAccessTokenUrl", exc);
				// Any failure while reading or logging in yields null, so no redirect page is
				// returned.
				return null;
			}
		} else {
			LOGGER.info("Ssrf check not passed...");
			// This branch is also reached when the module is missing, and the redirect below needs
			// it.
			if (getIdpLogin() == null) {
				LOGGER.error("AuthAccessTokenUrl error: idpLogin module null");
				return null;
			}
    		return getIdpLogin().getRedirectPage(LoginModule.AccessType.FORM, authAccessTokenUrlError(authAccessTokenURL));
   		} 
    }
	
	/**
	 * In MessageFormat the doubled quote prints one apostrophe. The message is stored on the
	 * session manager, so getErrorMessage can show it, and is also returned.
	 */
	private String formatAccessDeny (String cause) {
		sessionManager.setErrors (MessageFormat.format("Accesso negato all''account : {0} a causa del seguente errore: {1}", getIdpLogin().getFunUser(),cause));
		return sessionManager.getErrors();
	}
	
	private List<String> loginUserApp() {
		
		// The session monitor is toggled before connecting when the module enables it.
		if (getIdpLogin().isSessionMonitorEnabled()) {
			getIdpLogin().getSessionManager().getSessionMonitor().toggleSessionMonitoring();
		}
		// First connection, made with the module's own user and password.
		getIdpLogin().getConnection(getIdpLogin().getUser(), getIdpLogin().getPassword());
		List<String> errorList = new ArrayList<>();
		getIdpLogin().setPasswordExpiredModule(false);

		// Runs the configured login FUN for the fun user and identity provider; its table drives
		// every check below.
		TelbetixTable st = getIdpLogin().executeFun(getIdpLogin().getLoginFun(),getIdpLogin().getFunUser(),getIdpLogin().getIdentityProvider());
		
		// A null table means the FUN failed, so the login is refused before any field is read.
		if (st == null) {
			String error = formatAccessDeny ("Autenticazione non riuscita tramite FUN " + getIdpLogin().getLoginFun());
			LOGGER.error(error);
			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", error));
			errorList.add("configCheckError");
			getIdpLogin().getSessionManager().closeConnection();
			getIdpLogin().connectionErrorEvent.fire(getIdpLogin());
			return errorList;
		}

		// Any message counts as a failure; only the first one is shown.
		if (null != st.getMessages() && st.getMessages().size()>0) {
			String errorMsg= st.getMessages().get(0).getMessage();
			String error = formatAccessDeny(errorMsg);
			LOGGER.error(error);
			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", error));
			errorList.add("errorExecutingLogin");
			getIdpLogin().getSessionManager().closeConnection();
			getIdpLogin().connectionErrorEvent.fire(getIdpLogin());
			return errorList;
		}
		
		
		//La funzione di login puo' ritornare l'utente applicativo
	    String userAppField = getIdpLogin().getUserFieldName();
        // The switch to an application user happens only when a user field name is configured.
        if (null != userAppField && !"".equals(userAppField)) {
        	if (null == st.getColumnByName(userAppField)) {
    			String error = formatAccessDeny ("Configurazione non valida, campo utente applicativo '" + userAppField + "' non valido o non presente in XML");
    			LOGGER.error(error);
    			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", error));
    			errorList.add("configCheckError");
    			getIdpLogin().getSessionManager().closeConnection(getIdpLogin().getSessionManager().getLoocupSession());
                getIdpLogin().connectionErrorEvent.fire(getIdpLogin());
    			return errorList;
        	}
        	
        	// Checked after the column check, because the value below is read from row 0.
        	if (st.getRows().size() <= 0) {
    			String error = formatAccessDeny ("FUN di login ha restituito un xml senza righe");
    			LOGGER.error(error);
    			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", error));
    			errorList.add("configCheckError");
    			getIdpLogin().getSessionManager().closeConnection(getIdpLogin().getSessionManager().getLoocupSession());
    			getIdpLogin().connectionErrorEvent.fire(getIdpLogin());
    			return errorList;        		
        	}
        	
	        // A missing cell leaves userApp null, so the configuration connection is kept.
	        TelbetixObject userApp = st.getRows().get(0).get(userAppField) !=null ? st.getRows().get(0).get(userAppField).getTelbetixObject(): null;
	        // A blank code also skips the switch.
	        if (null != userApp && !"".equals(userApp.getCodice().trim())) {
	        	// Only an object of type "UP" is accepted as the application user.
	        	if (!"UP".equals(userApp.getTipo())) {
        			String error = formatAccessDeny ("Colonna '" + userAppField + "' non è di tipo 'UP' (utente applicativo).");
        			LOGGER.error(error);
        			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", error));
        			errorList.add("configCheckError");
        			getIdpLogin().getSessionManager().closeConnection(getIdpLogin().getSessionManager().getLoocupSession());
        			getIdpLogin().connectionErrorEvent.fire(getIdpLogin());
        			return errorList;
        		}
	        	// "Rilascia" la connessione fatta con l'utente di configurazione
	        	getIdpLogin().getSessionManager().closeConnection(getIdpLogin().getSessionManager().getLoocupSession());
	        	// Tieni il valore di utente applicativo (andrà riusato nell'invocazione della FUN una volta chiusa la connessione con l'utente di fural)
	        	getIdpLogin().getSessionManager().setUserApp(userApp);
	        	// Esegui la login con l'utente applicativo
	        	getIdpLogin().getConnection(getIdpLogin().getUser(), getIdpLogin().getPassword());	        	
	        }
        }
		
		// Unlike the earlier failures, this path closes the connection without firing
		// connectionErrorEvent.
		try {
			getIdpLogin().createWebUPUser(getIdpLogin().getFunUser(), st);
		} catch (ApplicationException ae){
			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "Create user error", ae.getMessage()));
			getIdpLogin().getSessionManager().closeConnection();
			LOGGER.error("Error creating application user", ae);
			errorList.add("errorExecutingLogin");
			return errorList;
				}
		
    	// Logout later sends the browser to the proxy sign-out URL.
    	getIdpLogin().getSessionManager().setCallBackPageOnLogout(getIdpLogin().getOauthProxySignOut());
		getIdpLogin().getSessionManager().setLoginType(getIdpLogin().getType());

		//if persistent login is enabled, persist login info
		if (getIdpLogin().getPersistentLogin())
			getIdpLogin().persistLogin(
					getIdpLogin().getFunUser(), 
					"unnecessary",
					getIdpLogin().getEnvironment(), 
					getIdpLogin().getName(),
					getIdpLogin().getSystem(),
					getIdpLogin().getProvider());
		
		// An empty list signals success to getRedirectPage.
		return errorList;
	}
	
	/**
	 * Always returns one "errorExecutingLogin" code. A MalformedURLException from
	 * SsrfChecking.createInstance is rethrown as RuntimeException.
	 */
	private List<String> authAccessTokenUrlError(String authAccessTokenURL) {
		try {
			List<String> errorList = new ArrayList<>();
			String error = "Invalid AuthAccessTokenUrl";
			String errorDetailed = "";
			if (getIdpLogin() == null) {
				errorDetailed= "AuthAccessTokenUrl error: idpLogin module null";
			} else {
				errorDetailed= formatAccessDeny ("AuthAccessTokenUrl: '" +  SsrfChecking.createInstance(authAccessTokenURL)  + "' is invalid... Must be equals to: '" +  SsrfChecking.createInstance(getIdpLogin().getOauthProxy()) + "'");
			}
			LOGGER.error(errorDetailed);
			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", error));
			errorList.add("errorExecutingLogin");
			getIdpLogin().getSessionManager().closeConnection();
			getIdpLogin().connectionErrorEvent.fire(getIdpLogin());
			return errorList;
		} catch (MalformedURLException e) {
			LOGGER.error("Error on creating tokenUrlError", e);
			throw new RuntimeException(e);
		}
	}


}
