/*
 * Opens a LOOCUP provider session from the login form's system, user, password, environment and
 * provider, then binds the result to the web user. The login flow is loginModule: it asks the
 * session manager to create the session, stores it on a new WebUPUser, and sorts any failure into
 * either a password-expired state or a fired connection-error event. Forced-field checks and flags
 * such as SSO and type are read from or written to the shared prop properties inherited from
 * LoginModule. loginTest runs a throwaway connection check and reports the outcome as faces
 * messages.
 */
package com.telbetix.user.loginModules;

import com.telbetix.authentication.WebUPUser;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.ProviderProtocolHandler;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Managed bean in charge of system login mechanisms.
 *
 */
public class UserProfileLogin extends LoginModule {

    private static final long serialVersionUID = 1L;
    private String hash;

    @Override
    public String getHash() {
        return hash;
    }

    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Each has*Forced check counts a property as forced only when it is present and not blank
     * after trimming, so a value of "  " reads as not forced.
     */
    public boolean hasEnvForced() {
        return null != prop.getProperty("env") && !prop.getProperty("env").trim().isEmpty();
    }

    public boolean hasPasswordForced() {
        return null != prop.getProperty("password") && !prop.getProperty("password").trim().isEmpty();
    }

    public boolean hasProviderForced() {

        if (this.isFreeDefaultLogin())
            return false;

        // With no provider in the web configuration the check falls back to the telbetixProvider
        // property; otherwise the provider already set on this module decides.
        if (getWebUPConfig().getTelbetixProvider() == null || getWebUPConfig().getTelbetixProvider().isEmpty())
            return null != prop.getProperty("telbetixProvider") && !prop.getProperty("telbetixProvider").trim().isEmpty();

        return null != this.getProvider() && !this.getProvider().trim().isEmpty();
    }

    public boolean hasSystemForced() {
        return null != prop.getProperty("system") && !prop.getProperty("system").trim().isEmpty();
    }

    public boolean hasUserForced() {
        return null != prop.getProperty("user") && !prop.getProperty("user").trim().isEmpty();
    }

    /**
     * Matches case-insensitively, so "TRUE" enables SSO while a missing property or any other
     * value disables it.
     */
    public boolean isSso() {
        return "true".equalsIgnoreCase(prop.getProperty("SSO"));
    }

    /**
     * @return target page after login successful or failed
     * @throws IOException
     */
    @Override
    public String loginModule() throws IOException {
        // Crea la sessione di LOOCUP

        setPasswordExpiredModule(false);

        // HTTPSSelfSigned defaults to "false" and is trimmed before the case-insensitive match, so
        // " true " still allows self-signed certificates.
        boolean sessionCreated = getSessionManager().createTelbetixProviderSession(getSystem(), getUser(), getPassword(), getEnvironment(),
                this.getProvider(),
                "true".equalsIgnoreCase(prop.getProperty("HTTPSSelfSigned", "false").trim()), getTelbetixEncodingName(),
                prop.getProperty("protocol"), prop.getProperty("baseResourceURL"), this.isSso() /* se sso */, false);

        if (sessionCreated && !getSessionManager().isPasswordExpiredSession()) {
            // Create websession
            WebUPUser u = new WebUPUser(getUser());
            // The LOOCUP session travels with the web user under this property key, so later code
            // can reach it from the user alone.
            u.getProperties().put("*WebUser.loocupSession", getSessionManager().getLoocupSession());
            this.setUser(u);
            getSessionManager().setCallBackPageOnLogout(getCallBack());
            getSessionManager().setLoginType(this.getType());

            if (this.getPersistentLogin()) {
                persistLogin(getUser(), getPassword(), getEnvironment(), getName(), getSystem(), this.getProvider());
            }
        }

        // Expiry counts in two cases: a session was created but flagged as expired, or creation
        // failed on a non-Telbetix-protocol session that itself reports an expired password.
        if ((sessionCreated && getSessionManager().isPasswordExpiredSession())
                || (!sessionCreated && null != getSessionManager().getLoocupSession()
                && !ProviderProtocolHandler.isTelbetixProvider(getSessionManager().getLoocupSession().getProtocol())
                && getSessionManager().getLoocupSession().isPasswordExpired())) {
            setPasswordExpiredModule(true);
        }

        // This is the complement of the second expiry case, so a failed login fires the
        // connection-error event only when it was not classed as password expiry.
        if (!sessionCreated && 
            (null == getSessionManager().getLoocupSession() || ProviderProtocolHandler.isTelbetixProvider(getSessionManager().getLoocupSession().getProtocol()) ||
              !getSessionManager().getLoocupSession().isPasswordExpired())) {
            // Cdi event
            connectionErrorEvent.fire(this);
        }

        // The same form redirect is returned whatever the outcome; getRedirectPage presumably
        // reads the flags set above to choose the page.
        return getRedirectPage(AccessType.FORM, null);
    }

    @Override
    public void loginModuleExternal() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setSso(boolean sso) {
        prop.put("SSO", String.valueOf(sso));
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void setType(String type) {
        this.prop.put("type", type);
    }


    @Override
    public void loginTest() {
        if (!checkConnectionParams()) {
            return;
        }
        if (this.getProvider() == null) {
            return;
        }
        FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_INFO,
                "Parameters check", "Login parameters succesfully checked"));
        LoocupSession ls = getSessionManager().checkConnection(this.getSystem(), this.getUser(), this.getPassword(),
                this.getEnvironment(), this.getProvider(),
                "true".equalsIgnoreCase(prop.getProperty("HTTPSSelfSigned", "false").trim()), this.getTelbetixEncodingName(), false,
                this.isSso());
        // Any error-severity message in the current faces context counts, including ones queued
        // earlier in the request, so an earlier error makes the test report KO.
        List<String> messages = FacesContext.getCurrentInstance().getMessageList().stream()
                .filter(m -> (FacesMessage.SEVERITY_ERROR.equals(m.getSeverity())))
                .map(m -> m.getDetail()).collect(Collectors.toList());

        if (messages.isEmpty()) {
            FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_INFO,
                    "Connection OK", "Session opened with user " + this.getUser()));
        } else {
            FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "Connection KO", "Session not opened"));
        }
        // The checked session is closed only on success; on failure ls is left untouched.
        if (messages.isEmpty()) {
            getSessionManager().closeConnection(ls);
        }
    }

    public String getHashSecret() {
        return prop.getProperty("hashSecret");
    }
}
