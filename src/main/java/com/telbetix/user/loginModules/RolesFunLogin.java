/*
 * Logs a user in through a two-step roles flow. First a FUN is run with the form credentials and
 * returns a table naming a user and, optionally, an environment; then a second provider session is
 * opened with role credentials and a web user is created. Form login and external login both lead
 * into the private loginModule(String), whose list of error keys chooses the redirect page;
 * external login first checks the hash, timestamp and callback. Settings come from the inherited
 * prop properties, and the injected FBKDataDAO runs the password-request FUN. loginTest replays
 * both connections step by step as faces messages.
 */
package com.telbetix.user.loginModules;

import com.telbetix.comp.api.FBKDataDAO;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.login.LoginUtils;

import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.model.ApplicationException;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RolesFunLogin extends LoginModule {

	private static final Logger LOGGER = LoggerFactory.getLogger(RolesFunLogin.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Request values for external login, passed to LoginUtils.checkLogin together with the hash
	 * secret and algorithm.
	 */
	private String timestamp;
	private String hash;
	private String deviceID;
	/**
	 * Held as given; getSfunction turns null into an empty string for callers.
	 */
	private String sfunction;

	/**
	 * Form credentials: both go to the FUN, and the password also becomes the role password when
	 * the user has no rmu entry.
	 */
	private String funUser;
	private String funPassword;

	@Inject
	private FBKDataDAO fbkDataDAO;

	/**
	 * Keys of the credential map built by getRoleCredentials and read by roleLogin and loginTest.
	 */
	private enum RoleField {
		USER, PASSORD, ENV;
	}

	public String getFunUser() {
		return funUser;
	}

	public void setFunUser(String funUser) {
		this.funUser = funUser;
	}

	public String getFunPassword() {
		return funPassword;
	}

	public void setFunPassword(String funPassword) {
		this.funPassword = funPassword;
	}

	public String getDeviceID() {
		return deviceID;
	}

	@Override
	public String getHash() {
		return this.hash;
	}

	public String getHashSecret() {
		return prop.getProperty("hashSecret");
	}

	public String getLoginFunExt() {
		return prop.getProperty("loginFunExt");
	}

	public String getLoginFunRoles() {
		return prop.getProperty("loginFunRoles");
	}

	/**
	 * Lazily filled by getRoleMasterUsers and never rebuilt, so later changes to prop are not seen
	 * by this instance.
	 */
	private Map<String, String[]> roleMasterUsers;

	/**
	 * Each property whose key starts with "rmu." is split on colons as user:password:environment;
	 * for example "ROLEUSR:pw:ENVA" maps ROLEUSR to {pw, ENVA}. Values with fewer than three parts
	 * are skipped and parts after the third are ignored. If two entries name the same user, the
	 * one enumerated last wins.
	 */
	public Map<String, String[]> getRoleMasterUsers() {
		if (roleMasterUsers == null) {
			roleMasterUsers = new HashMap<String, String[]>();
			Enumeration<?> e = prop.propertyNames();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				if (key.startsWith("rmu.")) {
					String[] usrPwdEnv = prop.getProperty(key).split(":");
					if (usrPwdEnv.length > 2) {
						roleMasterUsers.put(usrPwdEnv[0], new String[] { usrPwdEnv[1], usrPwdEnv[2] });
					}
				}
			}
		}
		return roleMasterUsers;
	}

	@Override
	public String getSfunction() {
		return (null == sfunction ? "" : sfunction);
	}

	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * True only when the property exists and is not blank after trimming.
	 */
	public boolean hasRequestPasswordEnabled() {
		String requestPasswordFun = prop.getProperty("requestPasswordFun");
		if (requestPasswordFun != null && !requestPasswordFun.trim().isEmpty()) {
			return true;
		}
		return false;
	}

	public boolean isLoginAsUserProfile() {
		String s = prop.getProperty("loginAsUserProfile");
		// Only the exact, case-sensitive value "true" enables this; null, empty or "TRUE" all give
		// false.
		return (null == s || s.isEmpty()) ? false : ("true".equals(s) ? true : false);
	}

	@Override
	public String loginModule() throws IOException {
		loginModule(getLoginFunRoles());
		return getRedirectPage(AccessType.FORM, null);
	}

	/**
	 * Returns error keys; an empty list means either success or an expired password, which is
	 * flagged through setPasswordExpiredModule for the caller to act on.
	 */
	private List<String> loginModule(String fun) {

		List<String> errorList = new ArrayList<String>();

		setPasswordExpiredModule(false);

		// null when the FUN execution failed
		TelbetixTable st = this.getConnection(this.getFunUser(), this.getFunPassword(), fun);

		// Checked before the null table, so an expired password wins even when the FUN returned
		// nothing, and no error key is added.
		if (getSessionManager().isPasswordExpiredSession()) {
			setPasswordExpiredModule(true);
			return errorList;
		} else if (st == null) {
			LOGGER.error("Autenticazione non riuscita");
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "", "Autenticazione non riuscita"));
			errorList.add("configCheckError");
			getSessionManager().closeConnection();
			connectionErrorEvent.fire(this);
		} else if (null != st.getMessages() && st.getMessages().size() > 0) {
			// retrieve error from xml table
			String errorMsg = st.getMessages().get(0).getMessage();
			LOGGER.error(errorMsg);
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "", errorMsg));
			errorList.add("errorExecutingLogin");
			getSessionManager().closeConnection();
			// fire error connection login
			connectionErrorEvent.fire(this);
		} else {

			// The master connection used for the FUN is closed before the role session is opened;
			// the table is already in memory.
			this.getSessionManager().closeConnection();

			String usr = getUserFromMatrix(st);
			String env = getEnvironmentFromMatrix(st);

			// Logout callback and login type are stored before roleLogin so they are in place
			// whatever session it opens.
			this.getSessionManager().setCallBackPageOnLogout(getCallBack());
			this.getSessionManager().setLoginType(getType());

			if (!roleLogin(st, usr, env)) {
				errorList.add("errorExecutingLogin");
				connectionErrorEvent.fire(this);
				return errorList;
			}

			// What is persisted is the form user and password, not the role credentials.
			if (this.getPersistentLogin()) {
				persistLogin(this.getFunUser(), //
						this.getFunPassword(), //
						this.getEnvironment(), //
						this.getName(), //
						this.getSystem(), //
						this.getProvider());
			}
		}
		return errorList;
	}

	/**
	 * Reads the first row's column named by userFieldName. An absent object or empty code adds an
	 * error message and returns null, and that null user still goes on to getRoleCredentials.
	 */
	private String getUserFromMatrix(TelbetixTable st) {

		TelbetixObject user = st.getRows().get(0).get(prop.getProperty("userFieldName")).getTelbetixObject();
		String usr = null;
		if (null == user || "".equals(user.getCodice())) {
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "", "No user returned in fun"));
		} else {
			usr = user.getCodice();
		}
		return usr;
	}

	/**
	 * Returns null when environmentFieldName is unset or empty, which makes getRoleCredentials
	 * fall back to the rmu entry or the env property.
	 */
	private String getEnvironmentFromMatrix(TelbetixTable st) {

		String envFieldName = prop.getProperty("environmentFieldName");
		String env = null;
		if (null != envFieldName && !envFieldName.isEmpty()) {
			env = st.getRows().get(0).get(envFieldName).getTelbetixObject().getCodice();
		}
		return env;
	}

	@Override
	public void loginModuleExternal() throws IOException {
		// Taken before the checks so that both outcomes end in the same redirect below.
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();

		List<String> errorList;
		// get the standard list of the errors, checking system configuration
		if (StringUtils.isBlank(getHashSecret())) {
			errorList = new ArrayList<String>();
			errorList.add("configCheckError");
		} else {
			errorList = LoginUtils.checkLogin(getHashSecret(), getNioCharset(), getHashingAlgorithm(),
					getElapsedToleranceSeconds(), getLoginFunExt(), getTimestamp(), getHash(), getFunUser(),
					getCallBack(), getSfunction(), getVar(), getEnvironmentFromUrl());
		}
		if (errorList.isEmpty()) {
			this.getSessionManager().setCallBackPageOnLogout(getCallBack());
			// The function and external variables are stored trimmed only after all request checks
			// have passed.
			this.getSessionManager().setSfunction(("".equals(getSfunction()) || null == getSfunction()) ? ""
					: getSfunction().trim());
			// set external variables into session manager
			this.getSessionManager().setExternalVariables(
					("".equals(getVar()) || null == getVar()) ? "" : getVar().trim());

			// The user is validated against the external FUN before it is run; on failure the key
			// extLoginFunError is added and no login is tried.
			if (!FunValidationUtils.externalLoginFunValidation(getFunUser(), getLoginFunExt())) {
				errorList.add("extLoginFunError");
			} else {

				// Replaces the empty list with the result of the shared login flow, using the
				// external FUN instead of the roles FUN.
				errorList = loginModule(getLoginFunExt());
			}
		}

		try {
			// Redirects with EXTERNAL access and whatever errors were gathered; an IOException
			// here is only printed.
			context.redirect(this.getRedirectPage(LoginModule.AccessType.EXTERNAL, errorList));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// fun call to get user's password
	public void requestPassword() {
		// Without the property nothing runs; only a log entry is written and no message reaches
		// the user.
		if (prop.getProperty("requestPasswordFun") == null) {
			LOGGER.error("No password request fun defined");
			return;
		}
		if (null == this.getFunUser() || "".equals(this.getFunUser().trim())) {
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Warning", "User required"));
		} else if (!FunValidationUtils.externalLoginFunValidation(this.getFunUser().trim(),
				prop.getProperty("requestPasswordFun"))) {
			FacesContext.getCurrentInstance().addMessage("msg",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Warning", "Invalid user"));
		} else {
			// The property is a MessageFormat pattern whose {0} is replaced with the trimmed user.
			String fun = MessageFormat.format(prop.getProperty("requestPasswordFun"), this.getFunUser().trim());
			// When a provider is configured, a session is opened with the module's own user,
			// password and environment, not the form ones; with no provider the DAO is called
			// directly.
			if (null != this.getProvider()
					&& !this.getSessionManager().createTelbetixProviderSession(this.getSystem(), this.getUser(),
							this.getPassword(), this.getEnvironment(), this.getProvider(),
							"true".equalsIgnoreCase((prop.getProperty("HTTPSSelfSigned", "false")).trim()),
							this.getTelbetixEncodingName(), prop.getProperty("protocol"),
							prop.getProperty("baseResourceURL"))) {
				LOGGER.error("Sme.UP Provider Connection Failed");
			} else {
				FBKData data = null;
				try {
					// A ConversionException leaves data null, so the user sees the connection
					// error and then the authentication-failed message as well.
					data = getFbkDataDAO().get(fun);
				} catch (ConversionException ce) {
					LOGGER.error(ce.getMessage());
					FacesContext.getCurrentInstance().addMessage("msg",
							new FacesMessage(FacesMessage.SEVERITY_ERROR, "Connection", ce.getMessage()));
				}
				if (data == null) {
					LOGGER.error("FUN authentication failed.");
					FacesContext.getCurrentInstance().addMessage("msg",
							new FacesMessage(FacesMessage.SEVERITY_ERROR, "FUN Auth", "FUN authentication failed."));
				} else if (null != data.getMessages() && data.getMessages().size() > 0) {
					// The first message returned by the FUN is shown as information, since it
					// carries the outcome of the request.
					LOGGER.error(data.getMessages().get(0).getMessage());
					FacesContext.getCurrentInstance().addMessage("msg",
							new FacesMessage(FacesMessage.SEVERITY_INFO, "Info", data.getMessages().get(0).getMessage()));
				}
			}
		}
	}

	// opens the roles mode connection and creates the web user; false when either fails
	private boolean roleLogin(TelbetixTable st, String usr, String env) {

		// Declared outside the try block so the catch can name the user in its messages.
		String roleUser = "";
		Map<RoleField,String> role = null;
		try {
			roleUser = usr;
			// Any exception leaves role null, which the check below treats as a failed connection.
			role = getRoleCredentials(roleUser, env);
		} catch (Exception e) {
			LOGGER.error("Error in role mode connection for user {}. ", roleUser);
			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR,
					"FAILED TO LOGIN FOR OS USER PROFILE " + roleUser, " Check properties file configuration, iSeries tables and "
							+ " the iSeries user profile.  Remember that roles mode needs an Operating System User Profile, "
							+ "so verify that the user " + roleUser + " is one of those and is properly configurated. "));
		}

		// Fails when no credentials were built or the provider session could not be opened with
		// the role user, password and environment.
		if (role == null || !executeLoginWithRolesCredentials(role.get(RoleField.ENV), role.get(RoleField.USER), role.get(RoleField.PASSORD))) {
			LOGGER.error("Sme.UP Provider Connection Failed");
		} else {
			try {
				// The web user is created for the form user, not the role user; if creation fails,
				// the role session just opened is closed again.
				createWebUPUser(this.getFunUser(), st);
				return true;
			} catch (ApplicationException ae) {
				FacesContext.getCurrentInstance().addMessage("msg",
						new FacesMessage(FacesMessage.SEVERITY_ERROR, "Create user error", ae.getMessage()));
				getSessionManager().closeConnection();
				LOGGER.error("Error creating application user", ae);
			}
		}
		return false;
	}

	/**
	 * System and provider come from the module, user, password and environment from the role map;
	 * the self-signed flag is read from HTTPSSelfSigned, defaulting to "false", trimmed and
	 * compared ignoring case.
	 */
	private boolean executeLoginWithRolesCredentials(String environment, String user, String password) {
		return this.getSessionManager().createTelbetixProviderSession(getSystem(), user, password, environment,
				getProvider(), "true".equalsIgnoreCase((prop.getProperty("HTTPSSelfSigned", "false")).trim()),
				getTelbetixEncodingName(), prop.getProperty("protocol"), prop.getProperty("baseResourceURL"));
	}

	/**
	 * With an rmu entry, the password comes from the entry and the table's environment wins when
	 * non-empty; for example entry ROLEUSR:pw:ENVA gives ENVA for an empty table value but ENVB
	 * when the table says ENVB. Without an entry, the form password is used, with the table's
	 * environment or else the env property.
	 */
	private Map<RoleField,String> getRoleCredentials(String user, String envFromMatrix) {
		Map<RoleField,String> role = new HashMap<>();
		role.put(RoleField.USER, user);
		if (getRoleMasterUsers().containsKey(user)) {
			LOGGER.warn("Use credentials in properties...{}. ", user);
			role.put(RoleField.PASSORD, getRoleMasterUsers().get(user)[0]);
			role.put(RoleField.ENV, envFromMatrix!=null && !envFromMatrix.isEmpty()? envFromMatrix : getRoleMasterUsers().get(user)[1]);
		} else {
			LOGGER.warn("Use credentials in login form {}. ", user);
			role.put(RoleField.PASSORD, getFunPassword());
			if (null != envFromMatrix && !"".equals(envFromMatrix)) {
				role.put(RoleField.ENV, envFromMatrix);
			} else {
				role.put(RoleField.ENV, prop.getProperty("env"));
			}
		}
		return role;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	@Override
	public void setHash(String hash) {
		this.hash = hash;
	}

	@Override
	public void setSfunction(String sfunction) {
		this.sfunction = sfunction;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public void setType(String type) {
		// Stored in the shared properties under key "type" rather than in a field.
		prop.put("type", type);
	}

	@Override
	public String executeModuleValidation() {
		String mess = super.executeModuleValidation();
		if (mess != null) {
			return mess;
		}
		if (StringUtils.isNotEmpty(this.getLoginFunExt())) {
			if (!FunValidationUtils.externalLoginFunValidation("externalLoginUserChecker", this.getLoginFunExt())) {
				return "La FUN per external login non è formalmente o sintatticamente corretta";
			} else {
				if (StringUtils.isBlank(getHashSecret())) {
					return "E' obbligatorio indicare la proprietà hash secret per l'external login";
				}
				if (StringUtils.isBlank(getHashingAlgorithm())) {
					return "E' obbligatorio indicare la proprietà hashing algorithm per l'external login";
				}
				return null;
			}
		}
		return null;
	}

	@Override
	public void loginTest() {
		// Runs only if the parameter check on the roles FUN passes; otherwise nothing more is
		// added here.
		if (checkConnectionFUNParams(this.getLoginFunRoles())) {
			FacesContext.getCurrentInstance()
					.addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_INFO, "Parameters check",
							"Login parameters succesfully checked"));

			// Opens the master session with the module's own credentials, as the real login does
			// before running the FUN.
			LoocupSession ls = this.getSessionManager().checkConnection(this.getSystem(), this.getUser(),
					this.getPassword(), this.getEnvironment(), this.getProvider(), this.isHttpSelfSigned(),
					this.getNioCharsetName(), false);

			// Success is judged by the absence of any ERROR message in the whole faces context,
			// including ones added earlier in the same request.
			List<String> messages = FacesContext.getCurrentInstance().getMessageList().stream()
					.filter(m -> FacesMessage.SEVERITY_ERROR.equals(m.getSeverity())).map(m -> m.getDetail())
					.collect(Collectors.toList());

			if (messages.isEmpty()) {
				FacesContext.getCurrentInstance()
						.addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_INFO, "Master connection OK",
								"Session opened to execute FUN: " + this.getLoginFunRoles()));

				TelbetixTable st = executeFun(this.getLoginFunRoles(), this.getFunUser(), this.getFunPassword());
				if (st != null) {
					if (null != st.getMessages() && st.getMessages().size() > 0) {
						// retrieve error from xml table
						String errorMsg = st.getMessages().get(0).getMessage();
						LOGGER.error(errorMsg);
						FacesContext.getCurrentInstance().addMessage("msg",
								new FacesMessage(FacesMessage.SEVERITY_ERROR, "FUN execution KO", errorMsg));
						// On a FUN message the master session is closed and the test stops.
						getSessionManager().closeConnection(ls);
						return;
					} else {
						FacesContext.getCurrentInstance().addMessage("msg",
								new FacesMessage(FacesMessage.SEVERITY_INFO, "FUN OK", "FUN executed succesfully."));
						FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(
								FacesMessage.SEVERITY_INFO, "XML received", st.getRows().get(0).toString()));
					}
					// The master session is closed before the role connection is tried, mirroring
					// the order of the real login.
					getSessionManager().closeConnection(ls);
					String usr = getUserFromMatrix(st);
					String env = getEnvironmentFromMatrix(st);

					// Uses the same credential rules as the real login, but no web user is
					// created.
					Map<RoleField,String> role = getRoleCredentials(usr, env);

					ls = this.getSessionManager().checkConnection(this.getSystem(), role.get(RoleField.USER),
							role.get(RoleField.PASSORD), role.get(RoleField.ENV), this.getProvider(),
							this.isHttpSelfSigned(), this.getNioCharsetName(), false);

					// Recomputed over every message, so an error from getUserFromMatrix also
					// counts as a failed role connection.
					messages = FacesContext.getCurrentInstance().getMessageList().stream()
							.filter(m -> FacesMessage.SEVERITY_ERROR.equals(m.getSeverity())).map(m -> m.getDetail())
							.collect(Collectors.toList());

					if (messages.isEmpty()) {
						FacesContext.getCurrentInstance()
								.addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_INFO, "Role connection OK",
										"Session opened with user " + role.get(RoleField.USER) + " environment " + role.get(RoleField.ENV)));
					} else {
						FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR,
								"Role connection KO", "Session not opened"));
					}
				}
			} else {
				FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR,
						"Master connection KO", "Session not opened"));
			}
			// When the FUN returned null, messages still holds the master check result, so it is
			// the master session that is closed here.
			if (messages.isEmpty()) {
				getSessionManager().closeConnection(ls);
			}
		}
	}

	/**
	 * requestPassword reads the DAO through this getter, so an override or setFbkDataDAO changes
	 * which DAO it uses.
	 */
	protected FBKDataDAO getFbkDataDAO() {
		return fbkDataDAO;
	}

	protected void setFbkDataDAO(FBKDataDAO fbkDataDAO) {
		this.fbkDataDAO = fbkDataDAO;
	}

}
