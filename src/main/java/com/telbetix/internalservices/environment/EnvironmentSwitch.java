/*
 * Handles the CHG.ENV function, which moves the logged-in user to another AS400 environment. It
 * builds a new session that copies the settings of the current one and differs only in
 * environment, then fires a login event for it. If the login leaves no error in the FacesContext,
 * the old connection is closed, the new session is stored and the browser is redirected to the
 * application root. When the environment is already current, or the login reports an error, it
 * instead returns feedback messages and keeps the old session.
 */
package com.telbetix.internalservices.environment;

import com.telbetix.comp.login.listener.LoginEvent;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.user.SessionManager;

import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.fbk.FBKData;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.enterprise.event.Event;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ServiceDescription("Execute logout and login due to environment switch")
@Service(EnvironmentSwitch.SERVICE_NAME)
public class EnvironmentSwitch implements Serializable {

	public static final String SERVICE_NAME = "JB_00_15";

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(EnvironmentSwitch.class);

	@Inject private Event<LoginEvent> loginEvent;
	@Inject private SessionManager sessionManager;

	@SuppressWarnings("unchecked")
	@FunctionDescription("Switch environment")
	@Function("CHG.ENV")
	public FBKData environmentSwitch(FUN fun) throws NoSuchAlgorithmException, IOException, InterruptedException {

		LOGGER.info("Running " + SERVICE_NAME + " (" + fun + ")");

		FBKData fbkData = new FBKData();
		TelbeTixMessage message = new TelbeTixMessage();
		List<TelbeTixMessage> messages = new ArrayList<>();

		// The target is the code of the first object passed with the function. It is trimmed so it
		// compares against the trimmed current environment.
		String newEnvironment = fun.getTelbetixObjs(0).getCodice().trim();

		LoocupSession oldLoocupSession = sessionManager.getLoocupSession();
		Webup webup = sessionManager.getWebup();
		// Read before the switch so the redirect can reopen the same component function
		// afterwards.
		String currentComponentFun = webup.getComponent().getFun();
    	
		// Asking for the current environment returns a level 60 message without any login, logout
		// or redirect.
		if(oldLoocupSession.getEnvAS400().trim().equals(newEnvironment)) {
			message.setMessage("Current environment " + oldLoocupSession.getEnvAS400().trim() + " is already set.");
			message.setLivello(60);
			messages.add(message);
			fbkData.setMessages(messages);
			return fbkData;
		}
		
		// The old session object is not modified, so it stays usable if the new login fails.
		LoocupSession newLoocupSession = new LoocupSession();
		copyLoocupSession(oldLoocupSession, newLoocupSession);
		newLoocupSession.setEnvAS400(newEnvironment);
		
		LOGGER.info("New login due to environment switching");
		// The event carries the prepared session and the environment-switching flag, so its
		// observers log in with these settings.
		LoginEvent loginEnvSwitch = new LoginEvent(newLoocupSession.getSessionCode(), newLoocupSession.getUserAS400());
		loginEnvSwitch.setLoocupSession(newLoocupSession);
		loginEnvSwitch.setEnvironmentSwitching(true);
		loginEvent.fire(loginEnvSwitch);

		// A login failure is detected only through the FacesContext message list. Severity ordinal
		// 2 is FacesMessage.SEVERITY_ERROR, so the detail of the first error message becomes a
		// level 90 message.
		Optional<FacesMessage> facesMessage = FacesContext.getCurrentInstance().getMessageList().stream().filter(fm -> fm.getSeverity().getOrdinal() == 2).findFirst();
		if(facesMessage.isPresent()) {
			message.setMessage(facesMessage.get().getDetail());
			message.setLivello(90);
			messages.add(message);
			fbkData.setMessages(messages);
		}
		
		// Any message stops the switch before the logout and the redirect, leaving the old session
		// in use.
		if(messages.size() > 0) return fbkData;

		LOGGER.info("Logout");
		// The old connection is closed only after the new login succeeded. The new session is then
		// stored both in the SessionManager and in the user's "*WebUser.loocupSession" property.
		sessionManager.closeConnection(oldLoocupSession);
		sessionManager.setLoocupSession(newLoocupSession);
		sessionManager.getLoggedUser().getProperties().put("*WebUser.loocupSession", newLoocupSession);

		// Reload the webup in order to open it through the fun specified
    	ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
    	String urlToRedirectTo = getBasicURL(ec);
    	
    	// With a null or empty function, the redirect goes to the bare application root.
    	if(null != currentComponentFun && !currentComponentFun.isEmpty() ) {
    		urlToRedirectTo += "?fun=" + URLEncoder.encode(currentComponentFun, "UTF8");
    	}
    	
        // After the redirect, the returned FBKData carries no messages.
        ec.redirect(urlToRedirectTo);
        
		return fbkData;

	}

	/**
	 * Only the fields listed here are copied. The environment is set by the caller right after
	 * this call.
	 */
	private void copyLoocupSession(LoocupSession oldLoocupSession, LoocupSession newLoocupSession) {
		newLoocupSession.setAs400(oldLoocupSession.getAs400());
		newLoocupSession.setUserAS400(oldLoocupSession.getUserAS400());
		newLoocupSession.setPassword(oldLoocupSession.getPassword());
		newLoocupSession.setConnectionCode(oldLoocupSession.getConnectionCode());
		newLoocupSession.setRefreshCode(oldLoocupSession.getRefreshCode());
		newLoocupSession.setTelbetixProvider(oldLoocupSession.getTelbetixProvider());
		newLoocupSession.setDevice(oldLoocupSession.getDevice());
		newLoocupSession.setCacheXml(oldLoocupSession.isCacheXml());
		newLoocupSession.setTelbetixEncoding(oldLoocupSession.getTelbetixEncoding());
		newLoocupSession.setCcsid(oldLoocupSession.getCcsid());
		newLoocupSession.setLira(oldLoocupSession.getLira());
		newLoocupSession.setHTTPSSelfSigned(oldLoocupSession.getHTTPSSelfSigned());
		newLoocupSession.setProtocol(oldLoocupSession.getProtocol());
		newLoocupSession.setUseGSS(oldLoocupSession.isUseGSS());
		newLoocupSession.setMasterConnection(oldLoocupSession.isMasterConnection());
		newLoocupSession.setUserApp(oldLoocupSession.getUserApp());
	}
	
	private static String getBasicURL(ExternalContext ec) throws MalformedURLException {
		URL url = new URL(ec.getRequestScheme(), ec.getRequestServerName(), ec.getRequestServerPort(), ec.getRequestContextPath());
		return url.toExternalForm();
    }

}
