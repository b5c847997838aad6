/*
 * Logs a user in with the user, password, system, environment and provider the module exposes,
 * either from the login form or from an external request that may carry a hash signature. doLogin
 * opens a provider session through the shared SessionManager, wraps the user in a WebUPUser that
 * carries the new Loocup session, and copies callback, type, function and variable values onto the
 * session manager. The external path first loads request parameters and the p parameter, then
 * checks the hash when both a hashing algorithm and a hash secret are configured, and ends in a
 * redirect carrying any error keys. loginTest only probes a connection and reports the outcome as
 * faces messages.
 */
package com.telbetix.user.loginModules;

import com.telbetix.authentication.WebUPUser;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.login.LoginUtils;
import com.telbetix.user.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

public class DirectLogin extends LoginModule {

	private static final long serialVersionUID = 1L;
	private String hash;
	private String timestamp;
	/**
	 * Holds the first value of the request parameter p; after a passing hash check it replaces the
	 * login user.
	 */
	private String p;

	/**
	 * Returns an empty list on success, on an expired password and when no provider is set; the
	 * only error it adds is errorExecutingLogin. The session-manager values at the end are written
	 * on every path, failures included.
	 */
	private List<String> doLogin() throws IOException {
		List<String> errorList = new ArrayList<String>();
		setPasswordExpiredModule(false);
		if (getProvider() != null) { // provider specified
			if (isSessionMonitorEnabled()) {
				getSessionManager().setSwitchSessionMonitor(true);
			}
			// HTTPSSelfSigned defaults to false when unset and is trimmed and compared
			// case-insensitively, so " TRUE " counts as true.
			boolean sessionCreated = getSessionManager().createTelbetixProviderSession(getSystem(), getUser(),
					getPassword(), getEnvironment(), getProvider(),
					"true".equalsIgnoreCase(prop.getProperty("HTTPSSelfSigned", "false").trim()),
					getTelbetixEncodingName(), prop.getProperty("protocol"), prop.getProperty("baseResourceURL"), false,
					isMasterConnection());
			if (sessionCreated) {
				// On an expired password the user is not wrapped and no persistent login is
				// stored; only the module's expired-password flag is raised.
				if (!getSessionManager().isPasswordExpiredSession()) {
					WebUPUser u = new WebUPUser(getUser());
					u.getProperties().put("*WebUser.loocupSession", getSessionManager().getLoocupSession());
					setUser(u);

					if (getPersistentLogin())
						persistLogin(getUser(), getPassword(), getEnvironment(), getName(), getSystem(), getProvider());

				} else
					setPasswordExpiredModule(true);
			} else {
				errorList.add("errorExecutingLogin");
				connectionErrorEvent.fire(this);
			}
		}
		getSessionManager().setCallBackPageOnLogout(getCallBack());
		getSessionManager().setLoginType(getType());
		// Null and empty both become "", anything else is trimmed, so " F1 " becomes "F1" and a
		// value of only spaces also becomes "".
		getSessionManager().setSfunction((!"".equals(getSfunction()) && null != getSfunction()) ? getSfunction().trim() : "");
		getSessionManager().setFun(getFun());
		getSessionManager().setExternalVariables((!"".equals(getVar()) && null != getVar()) ? getVar().trim() : "");
		return errorList;
	}

	@Override
	public String getHash() {
		return hash;
	}

	public String getHashSecret() {
		return prop.getProperty("hashSecret");
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getP() {
		return p;
	}

	public boolean isPromptPwd() {
		return false;
	}

	@Override
	public String loginModule() throws IOException {
		doLogin();
		return getRedirectPage(AccessType.FORM, null);
	}

	@SuppressWarnings("unused")
	@Override
	public void loginModuleExternal() throws IOException {
		// Loaded before p and the hash fields are read below.
		loadRequestParameters();
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		setPFromParams(getSessionManager());
		// Without both a hashing algorithm and a hash secret configured, no signature check is
		// done and the else branch runs.
		if (isHashLogin()) {
			List<String> messages = LoginUtils.checkDirectLogin(getHashSecret(), getNioCharset(), getHashingAlgorithm(),
					getElapsedToleranceSeconds(), getTimestamp(), getHash(), getCallBack(), getSfunction(), getVar(), getFun(),
					getEnvironmentFromUrl(), getP());
			// An empty list from checkDirectLogin means timestamp, hash and the signed values all
			// passed.
			if (messages.isEmpty()) {
				getSessionManager().setCallBackPageOnLogout(getCallBack());
				getSessionManager().setSfunction((!"".equals(getSfunction()) && null != getSfunction()) ? getSfunction().trim() : "");
				getSessionManager().setExternalVariables((!"".equals(getVar()) && null != getVar()) ? getVar().trim() : "");
				if (this.getP() != null) {
					setUser(this.getP());
				}
				try {
					// doLogin runs while the argument is evaluated, so the login happens before
					// the redirect URL is built from its errors.
					context.redirect(getRedirectPage(AccessType.EXTERNAL, doLogin()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					context.redirect(getRedirectPage(AccessType.EXTERNAL, messages));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				// Without hash configuration a non-empty fun is refused with funWithoutHash and no
				// login is attempted.
				if (this.getFun() != null && !this.getFun().isEmpty()) {
					List<String> messages = new ArrayList<>();
					messages.add("funWithoutHash");
					context.redirect(getRedirectPage(AccessType.EXTERNAL, messages));
				} else {
					context.redirect(getRedirectPage(AccessType.EXTERNAL, doLogin()));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isHashLogin() {
		return getHashingAlgorithm()!=null && !getHashingAlgorithm().isEmpty() && getHashSecret()!=null && !getHashSecret().isEmpty();
	}

	public void setMasterConnection(boolean masterConnection) {
		// Stored as the string "true" or "false"; isMasterConnection reads it case-insensitively,
		// so an unset property means false.
		prop.put("masterConnection", String.valueOf(masterConnection));
	}
	
	public boolean isMasterConnection() {
		return "true".equalsIgnoreCase(prop.getProperty("masterConnection"));
	}
	
	@Override
	public void loginTest() {
		if (checkConnectionParams()) {
			if (getProvider() != null) {
				FacesContext.getCurrentInstance().addMessage("msg",
						new FacesMessage(FacesMessage.SEVERITY_INFO, "Parameters check", "Login parameters succesfully checked"));
				LoocupSession ls = getSessionManager().checkConnection(getSystem(), getUser(), getPassword(), getEnvironment(),
						getProvider(),
						"true".equalsIgnoreCase(prop.getProperty("HTTPSSelfSigned", "false").trim()),
						getTelbetixEncodingName(),
						false,
						isMasterConnection());
				List<String> messages = FacesContext.getCurrentInstance().getMessageList().stream()
						.filter(m -> FacesMessage.SEVERITY_ERROR.equals(m.getSeverity())).map(m -> m.getDetail())
						.collect(Collectors.toList());
				if (messages.isEmpty()) {
					FacesContext.getCurrentInstance().addMessage("msg",
							new FacesMessage(FacesMessage.SEVERITY_INFO, "Connection OK", "Session opened with user " + getUser()));
				} else {
					FacesContext.getCurrentInstance().addMessage("msg",
							new FacesMessage(FacesMessage.SEVERITY_ERROR, "Connection KO", "Session not opened"));
				}

				// The test connection is closed only on success; on failure ls is left as
				// returned.
				if (messages.isEmpty()) {
					getSessionManager().closeConnection(ls);
				}
			}
		}
	}
	
	@Override
	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public void setType(String type) {
		prop.put("type", type);
	}

	public void setP(String p) {
		this.p = p;
	}
	
	/**
	 * Takes only the first value of p and leaves the current p unchanged when the parameter is
	 * missing or empty.
	 */
	public void setPFromParams(SessionManager sessionManager) {
		if(sessionManager.getRequestParms()!=null){
			String[] ps = sessionManager.getRequestParms().get("p");
			if(ps!=null && ps.length>0){
				setP(ps[0]);
			}
		}
	}

}
