/*
 * Authenticates by running a configured login FUN over a provider connection and building the web
 * user from the table it returns. loginModule(fun, userFieldName) opens a connection with the
 * module's user and password, runs the FUN with the separate fun user and password, checks the
 * table's messages, column and rows, and may reconnect after storing the application user from the
 * first row before creating the WebUPUser. The form path uses loginFun and userFieldName; the
 * external path checks the request hash with LoginUtils.checkLogin, validates loginFunExt through
 * FunValidationUtils and then runs it with no user field. Most failures add an error key and a
 * faces message, close the session and fire connectionErrorEvent. requestPassword and loginTest
 * run their FUNs only to report through log and faces messages.
 */
package com.telbetix.user.loginModules;

import com.telbetix.comp.api.FBKDataDAO;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.login.LoginUtils;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.model.ApplicationException;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FunLogin extends LoginModule {

    private static final Logger LOGGER = LoggerFactory.getLogger(FunLogin.class);
    private static final long serialVersionUID = 1L;

    private String timestamp;
    private String hash;
    private String deviceID;

    /**
     * Kept here rather than in the superclass; the overriding getter turns null into "".
     */
    private String sfunction;

    /**
     * Credentials passed to the login FUN and stored by persistent login, distinct from getUser
     * and getPassword, which open the connection.
     */
    private String funUser;
    private String funPassword;

    /**
     * Used only by requestPassword to run the password request FUN.
     */
    @Inject
    private FBKDataDAO fbkDataDAO;

    public String getDeviceID() {
        return deviceID;
    }

    @Override
    public String getHash() {
        return hash;
    }

    public String getHashSecret() {
        return prop.getProperty("hashSecret");
    }

    public String getUserFieldName() {
        return prop.getProperty("userFieldName");
    }

    public String getLoginFun() {
        return prop.getProperty("loginFun");
    }

    public String getLoginFunExt() {
        return prop.getProperty("loginFunExt");
    }

    @Override
    public String getSfunction() {
        return null == this.sfunction ? "" : this.sfunction;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean hasRequestPasswordEnabled(){
        String requestPasswordFun = prop.getProperty("requestPasswordFun");
        // True only when requestPasswordFun is set and not blank after trimming.
        return requestPasswordFun!=null && !requestPasswordFun.trim().isEmpty();
    }

    @Override
    public String loginModule() {
        // The returned error list is not used; the FORM redirect is built with null messages.
        loginModule(getLoginFun(), getUserFieldName());
        return getRedirectPage(AccessType.FORM, null);
    }

    /**
     * Returns an empty list on success and also on an expired password, where only the module flag
     * is raised and the session closed. A null or blank fun jumps straight to the configCheckError
     * block at the end of the method.
     */
    private List<String> loginModule(String fun, String userFieldName) {
        List<String> errorList = new ArrayList<String>();

        setPasswordExpiredModule(false);
        if(null!=fun && !"".equals(fun.trim())) {
            boolean sessionCreated = getConnection(getUser(), getPassword());

            // Connection failure adds configCheckError and fires the event but adds no faces
            // message and closes nothing.
            if(!sessionCreated) {
                errorList.add("configCheckError");
                connectionErrorEvent.fire(this);

                return errorList;
            }

            if(sessionCreated) {
                    if (getSessionManager().isPasswordExpiredSession()){
                        setPasswordExpiredModule(true);
                        getSessionManager().closeConnection();
                        return errorList;
                    }
            }

            // Runs with the fun credentials over the connection just opened with the module
            // credentials.
            TelbetixTable st = executeFun(fun, getFunUser(), getFunPassword());
            if(st==null){
                LOGGER.error("Autenticazione non riuscita");
                FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", "Autenticazione non riuscita tramite FUN " + fun));
                errorList.add("configCheckError");
                getSessionManager().closeConnection();
                connectionErrorEvent.fire(this);
            }else if(null!=st.getMessages() && st.getMessages().size()>0){
                String errorMsg = st.getMessages().get(0).getMessage();
                LOGGER.error("Autenticazione non riuscita " + errorMsg);
                FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", errorMsg));
                errorList.add("errorExecutingLogin");
                getSessionManager().closeConnection();
                connectionErrorEvent.fire(this);
            }else{
                String userAppField = getUserFieldName();
                // A null or empty userFieldName, as passed by the external path, skips the column,
                // row and type checks and goes straight to creating the user.
                if(null!=userAppField && !"".equals(userAppField)) {
                    if(null==st.getColumnByName(userAppField)){
                        LOGGER.error("Autenticazione non riuscita");
                        FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", "Configurazione non valida, campo utente applicativo '" + userAppField + "' non valido o non presente in XML"));
                        errorList.add("configCheckError");
                        getSessionManager().closeConnection(getSessionManager().getLoocupSession());
                        connectionErrorEvent.fire(this);
                        return errorList;
                    }
                    if (st.getRows().size() <= 0){
                        LOGGER.error("Autenticazione non riuscita");
                        FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", "FUN di login ha restituito un xml senza righe"));
                        errorList.add("configCheckError");
                        getSessionManager().closeConnection(getSessionManager().getLoocupSession());
                        connectionErrorEvent.fire(this);
                        return errorList;
                    }
                    // Only the first row is read; a missing cell gives null, and then, as with a
                    // blank code, the current connection is kept.
                    TelbetixObject userApp = (st.getRows().get(0).get(userAppField)!=null ? st.getRows().get(0).get(userAppField).getTelbetixObject() : null);
                    if (null != userApp && !"".equals(userApp.getCodice().trim())) {
                        // The object type must be exactly "UP", compared case-sensitively.
                        if (!"UP".equals(userApp.getTipo())) {
                            LOGGER.error("Autenticazione non riuscita");
                            FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", "Colonna '" + userAppField + "' non è di tipo 'UP' (utente applicativo)."));
                            errorList.add("configCheckError");
                            getSessionManager().closeConnection(getSessionManager().getLoocupSession());
                            connectionErrorEvent.fire(this);
                            return errorList;
                        }
                        // setUserApp runs between closing the session and reconnecting, so the
                        // second getConnection runs with the application user already stored on
                        // the session manager, using the same user and password as the first.
                        getSessionManager().closeConnection(getSessionManager().getLoocupSession());
                        getSessionManager().setUserApp(userApp);
                        getConnection(getUser(), getPassword());
                    }
                }
                try {
                    createWebUPUser(getFunUser(), st);
                } catch (ApplicationException ae) {
                    FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "Create user error", ae.getMessage()));
                    getSessionManager().closeConnection();
                    LOGGER.error("Error creating application user", ae);
                    errorList.add("errorExecutingLogin");
                    connectionErrorEvent.fire(this);
                    return errorList;
                }
                // Callback and login type are set only on success; sfunction and variables are not
                // set here, the external path sets them before calling in.
                getSessionManager().setCallBackPageOnLogout(getCallBack());
                getSessionManager().setLoginType(getType());

                // Persists the fun credentials, not the connection credentials.
                if (getPersistentLogin())
                    persistLogin(getFunUser(), getFunPassword(), getEnvironment(), getName(), getSystem(), getProvider());
            }
            return errorList;
        }
        LOGGER.error("Autenticazione non riuscita");
        FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "", "Configurazione non valida, campo Login FUN non valorizzato."));
        errorList.add("configCheckError");
        getSessionManager().closeConnection();
        connectionErrorEvent.fire(this);
        return errorList;
    }

    @Override
    public void loginModuleExternal() throws IOException {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        List<String> errorList;
        // A hash secret is required for external login
        if (StringUtils.isBlank(getHashSecret())) {
            errorList = new ArrayList<>();
            errorList.add("configCheckError");
        }else {
            // Check hash login fun
            errorList = LoginUtils.checkLogin(getHashSecret(), getNioCharset(), getHashingAlgorithm(),
                    getElapsedToleranceSeconds(), getLoginFunExt(), getTimestamp(), getHash(), getFunUser(), getCallBack(),
                    getSfunction(), getVar(), getEnvironmentFromUrl());
        }
        // If success execute
        if (errorList.isEmpty()) {
            // These session-manager values are set before the FUN is validated, so they remain
            // even when extLoginFunError follows.
            getSessionManager().setCallBackPageOnLogout(getCallBack());
            getSessionManager().setSfunction((!"".equals(getSfunction()) && null != getSfunction()) ? getSfunction().trim() : "");
            getSessionManager().setExternalVariables((!"".equals(getVar()) && null != getVar()) ? getVar().trim() : "");

            // check fun is formally and syntactically correct
            if(!FunValidationUtils.externalLoginFunValidation(getFunUser(), getLoginFunExt())){
                errorList.add("extLoginFunError");
            }else{
                // The list from the hash check is empty here, so replacing it loses nothing.
                errorList = loginModule(getLoginFunExt(), null);
            }
        }
        try {
            // Redirect
            context.redirect(getRedirectPage(AccessType.EXTERNAL, errorList));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates requestPasswordFun against the trimmed fun user, fills its {0} with that user,
     * opens a provider session if a provider is set and runs the FUN through the DAO. Nothing is
     * returned; outcomes appear only as log entries and faces messages.
     */
    public void requestPassword(){
        // Only a null property is caught here; a blank one reaches FunValidationUtils, unlike
        // hasRequestPasswordEnabled, which treats blank as disabled.
        if(prop.getProperty("requestPasswordFun") == null){
            LOGGER.error("No password request fun defined");
            return;
        }

        if(null!=getFunUser() && !"".equals(getFunUser().trim())){
            // check fun is formally and syntactically correct
            if(!FunValidationUtils.externalLoginFunValidation(getFunUser().trim(), prop.getProperty("requestPasswordFun"))){
                LOGGER.error("Password request fun not valid for the given user");
                FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "Warning", "User not valid"));
                return;
            }
            // MessageFormat puts the trimmed user in place of {0}, so a pattern containing {0}
            // with user "u1" gets "u1" there.
            String fun = MessageFormat.format(prop.getProperty("requestPasswordFun"), getFunUser().trim());

            // Without a provider no session is opened before the DAO call.
            if (null != getProvider()){
                if (!getSessionManager().createTelbetixProviderSession(getSystem(), getUser(), getPassword(), getEnvironment(), getProvider(),
                        "true".equalsIgnoreCase(prop.getProperty("HTTPSSelfSigned", "false").trim()),
                        getTelbetixEncodingName(),
                        prop.getProperty("protocol"),
                        prop.getProperty("baseResourceURL"))){

                    LOGGER.error("Sme.UP Provider Connection Failed");
                    return;
                }
            }

            // A ConversionException leaves data null, so both the conversion message and "FUN
            // authentication failed." are added.
            FBKData data = null;
            try {
                data = getFbkDataDAO().get(fun);
            } catch (ConversionException ce) {
                LOGGER.error(ce.getMessage());
                FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "Connection",  ce.getMessage()));
            }
            if(null==data) {
                LOGGER.error("FUN authentication failed.");
                FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "FUN Auth", "FUN authentication failed."));
            }else if(null!=data.getMessages() && data.getMessages().size()>0){
                LOGGER.error(data.getMessages().get(0).getMessage());
                FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_INFO, "Info", data.getMessages().get(0).getMessage()));
            }

            return;
        }

        // Reached only when the fun user is null or blank.
        FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "Warning", "User required"));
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
        prop.put("type", type);
    }

    @Override
    public String executeModuleValidation() {
        String mess = super.executeModuleValidation();
        if (mess != null) return mess;
        // Checked only when loginFunExt is set; the FUN is formatted with the literal user
        // "externalLoginUserChecker", so any input it has must assign exactly that value. Hash
        // secret and hashing algorithm are then both required.
        if (StringUtils.isNotEmpty(getLoginFunExt())) {
            // check fun is formally and syntactically correct
            if (!FunValidationUtils.externalLoginFunValidation("externalLoginUserChecker", getLoginFunExt())) {
                return "La FUN per external login non è formalmente o sintatticamente corretta";
            }
            // external login needs hash check
            if (StringUtils.isBlank(getHashSecret()))
                return "E' obbligatorio indicare la proprietà hash secret per l'external login";
            if (StringUtils.isBlank(getHashingAlgorithm()))
                return "E' obbligatorio indicare la proprietà hashing algorithm per l'external login";
        }
        return null;

    }

    @Override
    public void loginTest() {

        if(checkConnectionFUNParams(getLoginFun())) {

            FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_INFO, "Parameters check", "Login parameters succesfully checked"));

            LoocupSession ls = getSessionManager().checkConnection(getSystem(),
                    getUser(),
                    getPassword(),
                    getEnvironment(),
                    getProvider(),
                    isHttpSelfSigned(),
                    getNioCharsetName(),
                    false);

            // Collected before the FUN runs, so an error from the FUN does not stop the connection
            // from being closed below.
            List<String> messages = FacesContext.getCurrentInstance().getMessageList().stream().filter(m -> FacesMessage.SEVERITY_ERROR.equals(m.getSeverity())).map(m -> m.getDetail()).collect(Collectors.toList());
            if(messages.isEmpty()){
                FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_INFO, "Master connection OK", "Session opened to execute FUN: " + getLoginFun()));

                TelbetixTable st = executeFun(getLoginFun(), getFunUser(), getFunPassword());
                // A null table from executeFun adds no message at all.
                if(st != null ) {

                    if(null!=st.getMessages() && st.getMessages().size()>0){
                        String errorMsg = st.getMessages().get(0).getMessage();
                        LOGGER.error(errorMsg);
                        FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "FUN execution KO", errorMsg));

                    }else {
                        FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_INFO, "FUN OK", "FUN executed succesfully."));
                    }
                }
            } else{
                FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "Master connection KO", "Session not opened"));
            }

            if(messages.isEmpty()) {
                getSessionManager().closeConnection(ls);
            }
        }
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

    protected FBKDataDAO getFbkDataDAO() {
        return fbkDataDAO;
    }

    protected void setFbkDataDAO(FBKDataDAO fbkDataDAO) {
        this.fbkDataDAO = fbkDataDAO;
    }
}
