/*
 * Guards developer actions (debug toggle, terminal dialog, test mode) behind a configured dev-mode
 * password, with the result kept for the session. Each request handler first calls askForPassword.
 * If a password must still be given, it opens the client dialog 'pwdDlg' instead of acting. The
 * submit handlers compare securityPassword with the configured password. A match marks the session
 * authenticated, enables dev mode in SessionManager and hides the dialog. A mismatch adds an error
 * message translated through LanguagesManager. Once the session is authenticated, later requests
 * act at once.
 */
package com.telbetix.user;

import com.telbetix.annotation.Current;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.webui.WebUpController;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;

/**
 * Session scoped bean to handle password events
 * 
 */
@Named
@SessionScoped
public class PasswordManager implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String DLG_SHOW = "PF('pwdDlg').show();";
	private static final String DLG_HIDE = "PF('pwdDlg').hide();";
	@Inject
	private LanguagesManager lm;
	@Inject
	private SessionManager sessionManager;
	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;
	@Current
	@Inject
	private Instance<Webup> webupInstance;
	@Inject
	private WebUPConfig webUPConfig;
	@Inject
	private WebUpController webUpController;
	private boolean authenticated;
	private String securityPassword;

	public boolean askForPassword() {
		// Returns false when the session is already authenticated or when the configured password
		// is null or empty, so without a password every request acts at once. Example: password
		// "abc" and authenticated false give true.
		return !authenticated && getWebUPConfig().getDevModePassword() != null && !getWebUPConfig().getDevModePassword().isEmpty();
	}

	public String getSecurityPassword() {
		return securityPassword;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	Event<IdentifiableComponent> getViewUpdateEvent() {
		return viewUpdateEvent;
	}

	Webup getWebup() {
		// Resolves the @Current Webup on each call rather than keeping it.
		return webupInstance.get();
	}

	WebUPConfig getWebUPConfig() {
		return webUPConfig;
	}

	public void handleDebugRequest() {
		if (askForPassword()) {
			RequestContext.getCurrentInstance().execute(DLG_SHOW);
		} else
			webUpController.toggleDebug();
	}

	public void handleLoginPasswordSubmit() {
		// The match ignores case, and unlike handlePasswordSubmit no view update is fired;
		// securityPassword must be set before this call.
		if (securityPassword.equalsIgnoreCase(getWebUPConfig().getDevModePassword())) {
			authenticated = true;
			getSessionManager().setDevModeEnabled(true);
			RequestContext.getCurrentInstance().execute(DLG_HIDE);
		} else
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, lm.getString("MSG.002", "Errore"),
							lm.getString("DLP.0241", "Password non valida")));

	}

	public void handlePasswordSubmit() {
		// The match is exact; on success the current Webup is also fired as a view update so the
		// page is rendered again in dev mode.
		if (securityPassword.equals(getWebUPConfig().getDevModePassword())) {
			authenticated = true;
			getSessionManager().setDevModeEnabled(true);
			getViewUpdateEvent().fire(getWebup());
			RequestContext.getCurrentInstance().execute(DLG_HIDE);
		} else
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, lm.getString("MSG.002", "Errore"),
							lm.getString("DLP.0241", "Password non valida")));
	}

	public void handleTerminalRequest() {
		if (askForPassword())
			RequestContext.getCurrentInstance().execute(DLG_SHOW);
		else
			RequestContext.getCurrentInstance().execute("PF('terminalDlg').show();");

	}

	public void handleTestRequest() {
		if (askForPassword())
			RequestContext.getCurrentInstance().execute(DLG_SHOW);
		else {
			// Flips test mode on each call, then fires a view update so the page reflects the new
			// mode.
			getSessionManager().setTestModeEnabled(!getSessionManager().isTestModeEnabled());
			getViewUpdateEvent().fire(getWebup());
		}

	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public void setSecurityPassword(String securityPassword) {
		this.securityPassword = securityPassword;
	}

}
