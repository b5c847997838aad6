/*
 * Backs the JSF pages of the web UI by turning page actions and observed CDI events into changes
 * on the injected current Webup (navigation history, dialog history, error, debug, help and
 * dashboard flags, session variables) and then into client effects, either JavaScript run through
 * the PrimeFaces RequestContext or the 'webup:nfiDialog' id added to the partial render set.
 * Loading is not done here: components are cleared or picked and handed to a data-update event,
 * while redraws go through the view-update event or Webup.updateView. Remote calls go through the
 * service gateway, the utility DAO or the FBK DAO. The back helpers walk the shared main and
 * dialog history stacks one step at a time. hardRefresh sets a Webup flag that closeTab later
 * consumes, then redirects to a URL rebuilt from the request plus the JSF view state.
 */
package com.telbetix.webui;

import com.telbetix.annotation.Current;
import com.telbetix.annotation.PingEnabled;
import com.telbetix.annotation.Submitted;
import com.telbetix.authentication.WebUPUser;
import com.telbetix.comp.ViewAsController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.edt.EDTController;
import com.telbetix.comp.fbk.dao.FBKDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.connection.annotation.XmlCache;
import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.event.CloseTabEvent;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.BackEvent;
import com.telbetix.gui.BrowserTabOpenedEvent;
import com.telbetix.gui.DebugMode;
import com.telbetix.gui.DeviceEvent;
import com.telbetix.gui.DialogBackEvent;
import com.telbetix.gui.DialogClosedEvent;
import com.telbetix.gui.DialogOpenedEvent;
import com.telbetix.gui.DialogUpdatedEvent;
import com.telbetix.gui.ExitEvent;
import com.telbetix.gui.LogoutEvent;
import com.telbetix.gui.Refresh;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.hardrefresh.HardrefreshEvent;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.login.LoginManager;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.SessionManager;
import com.telbetix.user.loginModules.LoginModule;
import com.telbetix.webui.css.TelbeTixStyleToCSS;
import com.telbetix.webup.interactive.mobile.UAgentInfo;
import com.telbetix.webup.interactive.mobile.UserAgentUtils;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.fbk.FBK;
import it.zenviro.comp.gui.Dialog;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.inputpanel.ConfiguratorField;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.comp.scheda.Section;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Model;
import javax.enterprise.inject.Produces;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.primefaces.context.RequestContext;
import org.primefaces.event.TabChangeEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSF controller (called also AM (Application model))
 */
@Model
public class WebUpController {

    private static final Logger LOGGER = LoggerFactory.getLogger(WebUpController.class);

    /**
     * Section tag passed to the script editor fun
     */
    private static final String TAG_SCH = "::I.SCH";

    /**
     * User agent marker of the industrial browser
     */
    private static final String INDUSTRIAL_BROWSER = "ivanti";

    /**
     * Used to learn whether the page runs in app mode, which picks the scroll call after
     * navigation, and to launch funs from backHome and openScriptEditor.
     */
    @Inject
    private WebUPProvider webupProvider;

    @Inject
    private TelbetixServiceGateway telbetixServiceGateway;

    /**
     * Read only by doPoll; when false, polling just logs and never contacts the provider.
     */
    @Inject
    @PingEnabled
    private boolean pingEnabled;

    /**
     * Held as an Instance, so a DAO is looked up with get() at each call rather than once at
     * injection.
     */
    @Inject
    private Instance<FunUtilityDAO> utilityDAO;
    @Inject
    private SessionManager sessionManager;
    @Inject
    private TelbeTixStyleToCSS styleToCSS;

    /**
     * Rewritten from isDebug on every getDebugMode call, so it carries no state between calls.
     */
    private String debugMode;
    private String severityGrowl;
    @Inject
    private Event<LogoutEvent> logoutEvent;
    @Inject
    private Event<DialogClosedEvent> dialogClosedEvent;

    @Inject
    @Refresh
    private Event<Webup> refreshEvent;

    @Inject
    @Current
    private Webup webup;

    @Inject
    @ActionsExecute
    private Event<TelbetixUIComponent> actionsExecute;

    @Inject
    @Current
    private WebUPUser loggedUser;

    /**
     * Filled through setForcedXml by the page and read only by forceXml, which puts it into the
     * INPUT part of the fun it builds.
     */
    private String forcedXml;

    @Inject
    @ViewUpdate
    private Event<IdentifiableComponent> viewUpdateEvent;

    @Inject
    @DataUpdate
    private Event<IdentifiableComponent> dataUpdateEvent;

    @Inject
    private FunBuilder funBuilder;

    @Inject
    private Event<ConfiguratorField> configuratorFieldEmitter;

    @Inject
    private ViewAsController viewAsController;

    @Inject
    private LoginManager loginManager;

    @Inject
    private FBKDAOTelbetix fbkDAO;

    /**
     * Resolved with get() on every poll, so a change in the produced value applies to the next
     * poll.
     */
    @Inject
    @XmlCache
    private Instance<Boolean> xmlCacheEnabled;

    /**
     * Resolved per call in executeFun, which hands it the Dynamism it builds.
     */
    @Inject
    private Instance<DynamismManager> dynamismManager;

    @Inject
    private EDTController edtController;

    /**
     * Same as the three-argument form with encoding off, so semicolons in the evaluated text are
     * kept.
     */
    public static String resolve(VariableContext context, String expression) {
        return resolve(context, expression, false);
    }

    /**
     * Evaluates the expression in the given context first, then optionally replaces each ';' with
     * '%3B'. For example, an expression that evaluates to "A;B" returns "A%3BB" when
     * encodeSemicolon is true and "A;B" otherwise.
     */
    public static String resolve(VariableContext context, String expression, boolean encodeSemicolon) {
        String resolved = context.evaluateExpression(expression);
        if (encodeSemicolon) {
            return resolved.replace(";", "%3B");
        } else {
            return resolved;
        }
    }

    public void executeFun() {
        // The fun comes from the 'fun' request parameter; a missing or empty value makes the call
        // a no-op.
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String fun = parameters.get("fun");
        if (StringUtils.isNotEmpty(fun)) {
            // The Dynamism is tied to the current Webup component, registers the fun with exec,
            // and then runs through the DynamismManager resolved at this point.
            Dynamism dynamism = new Dynamism(getWebup().getComponent());
            dynamism.exec(fun);
            dynamismManager.get().execute(dynamism);
        }
    }

    /**
     * Marks the error dialog as open and stores the error sent by the client; each missing request
     * parameter is stored as an empty string through Objects.toString.
     */
    public void onErrorDialogOpened() {
        getWebup().setErrorDialogOpened(true);

        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

        String message = parameters.get("message");
        String stackTrace = parameters.get("stackTrace");
        String type = parameters.get("type");

        getWebup().setLastError(Objects.toString(message, ""), Objects.toString(stackTrace, ""), Objects.toString(type, ""));
    }

    public void onErrorDialogClosed() {
        getWebup().setErrorDialogOpened(false);
    }

    /**
     * Returns an empty string while no error has been recorded; the next two getters follow the
     * same rule for the stack trace and type.
     */
    public String getLastErrorMessage() {
        Webup.WebupError e = getWebup().getLastError();
        return e == null ? "" : e.getMessage();
    }

    public String getLastErrorStackTrace() {
        Webup.WebupError e = getWebup().getLastError();
        return e == null ? "" : e.getStackTrace();
    }

    public String getLastErrorType() {
        Webup.WebupError e = getWebup().getLastError();
        return e == null ? "" : e.getType();
    }

    public void back() {
        // Steps the main history back with the true flag, then asks the client to restore its
        // scroll position, passing true only when the provider reports app mode.
        getWebup().back(true);
        RequestContext rc = RequestContext.getCurrentInstance();

        if (this.webupProvider.isInApp()) {
            rc.execute("scrollToPosition(true)");
        } else {
            rc.execute("scrollToPosition(false)");
        }
    }

    /**
     * Handles the closing of a tab
     *
     */
    public void closeTab() {
        // A close that arrives while the flag set by hardRefresh is on only clears that flag: no
        // destroyed event is fired and no close fun is sent. The next close then runs the full
        // path.
        if (!getWebup().isHardRefreshInProgress()) {
            TelbetixUIComponent c = getWebup().getComponent();
            // Listeners of the destroyed source get the current component before any remote call
            // is made.
            getWebup().getComponentDestroyedSource().fire(c);
            // If is opened, execute CLOSE_TAB_SESSION fun
            if (getSessionManager().getProtocolSettings().getProtocolHandler().isOpenProvider()) {
                // The close-session fun is sent only when the protocol handler is an open
                // provider, has a non-empty variable prefix, and a main scheda exists to build the
                // fun from. The gateway result is discarded.
                if (StringUtils.isNotEmpty(getSessionManager().getProtocolSettings().getProtocolHandler().getProtocolVariablePrefix())) {
                    if (null != getWebup().getMainScheda()) {
                        FUN fun = getWebup().getMainScheda().buildStrFun(funBuilder, FunHelper.V3_CLOSE_TAB_SESSION.getFun());
                        getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun);
                    }
                }
            }
        } else {
            getWebup().setHardRefreshInProgress(false);
        }
        // Reset dialog status
        getWebup().setTreeDialogOpened(false);
        // The dialog flags are reset on both branches, including a close that only ended a hard
        // refresh.
        getWebup().setSearchDialogOpened(false);
        getWebup().setSearchFltMatDialogOpened(false);
        getWebup().setDebugDialogOpened(false);
        getWebup().setErrorDialogOpened(false);
    }

    public void backTo(String target) {
        // isTargetInHistory yields the matching component or null; with null, backToComponent does
        // nothing at all, not even a redraw.
        TelbetixUIComponent targetCmp = getWebup().isTargetInHistory(target);
        backToComponent(targetCmp);
    }

    /**
     * With a target found in the dialog history, steps back one dialog entry at a time until it is
     * current. Otherwise it unwinds the whole dialog history, hides the 'nfi' dialog, shows the
     * back button, and stores the target as idBackTo so dialogClosed can later navigate the main
     * history to it.
     */
    public void backDialogTo(String target) {
        TelbetixUIComponent targetCmp = getWebup().isTargetInDialogHistory(target);
        if (targetCmp != null) {
            // The step count is fixed to the history size read at the start, so the loop runs at
            // most that many backDialog calls even though each call changes the history.
            for (int i = 0, n = getWebup().getDialog().getDialogHistory().size(); n > i; i++) {
                if (getWebup().getComponent().equals(targetCmp)) {
                    break;
                }
                backDialog();
            }
        } else {
            //The history is emptied but the id of the component towards which return is saved
            for (int i = 0, n = getWebup().getDialog().getDialogHistory().size(); n > i; i++) {
                // Runs backDialog once per entry counted at the start of the loop, emptying the
                // dialog history before the target id is stored.
                backDialog();
            }

            // Hides the dialog and shows the 'back' button
            RequestContext.getCurrentInstance().execute("PF('nfi').hide(); $('#backFromDialog').show();");
            getWebup().getDialog().setIdBackTo(target);

        }
    }

    /**
     * Does nothing without an open dialog. Otherwise it fires destroyed for the dialog's current
     * component, and also for its delegate when that component is a DYN wrapper, before the dialog
     * history is stepped back.
     */
    public void backDialog() {
        Dialog dialog = getWebup().getDialog();
        if (null != dialog) {
            TelbetixUIComponent c = dialog.getComponent();
            getWebup().getComponentDestroyedSource().fire(c);
            if (ComponentType.DYN.equals(c.getComponentType())) {
                c = ((Dyn) c).getDelegate();
                getWebup().getComponentDestroyedSource().fire(c);
            }
            getWebup().getDialog().backDialogHistory();
            // Runs after the history step, so notify and the field update reach the component that
            // is now active.
            getWebup().getNotifyEvent().fire(getWebup().getActiveComponent());
            getWebup().notifyField();
            // Reads the dialog's component again after the history step, so the event is fired
            // with what the dialog holds after going back.
            getWebup().getIflFunEvent().fire(dialog.getComponent());
        }
    }

    /**
     * Calls back(false) until the component is current or only one history entry remains, so the
     * first entry is never removed. For a history of four entries with the target second, two
     * steps are taken. A target that is never reached is logged and the view stays on the entry
     * where the loop stopped.
     */
    public void backToComponent(TelbetixUIComponent component) {
        if (component != null) {
            while ((getWebup().getHistory().size() > 1) && !getWebup().getComponent().equals(component)) {
                getWebup().back(false);
            }
            if (!component.equals(getWebup().getComponent())) {
                LOGGER.info("HISTORY ALERT! Component " + component.getComponentType() + "[" + component.getFun() + "] not found in history. "
                        + "History size: " + getWebup().getHistory().size()
                        + " Current component: " + getWebup().getComponent().getComponentType() + "[" + getWebup().getComponent().getFun() + "]");
            }
            // Redraws and restores scroll on both outcomes, found or not, because the history may
            // have moved either way.
            getWebup().updateView();
            RequestContext rc = RequestContext.getCurrentInstance();
            if (this.webupProvider.isInApp()) {
                rc.execute("scrollToPosition(true)");
            } else {
                rc.execute("scrollToPosition(false)");
            }
        }
    }

    public void dialogClosed() {
        Webup w = getWebup();

        // Check if there is an extra fun to run when close any dialog
        FunHelper dialogCloseFun = getSessionManager().getProtocolSettings().getDialogCloseCallbackFun();
        // An optional close-callback fun from the protocol settings is built only from a
        // BasicTelbetixUIComponent in the dialog and loaded through the FBK DAO; the loaded result
        // is not used.
        if (dialogCloseFun != null && ((w.getDialog().getComponent()) instanceof BasicTelbetixUIComponent)) {
            FUN f = ((BasicTelbetixUIComponent) w.getDialog().getComponent()).buildFun(funBuilder, dialogCloseFun);
            FBK fbk = this.fbkDAO.load(this.fbkDAO.buildComponent(f.toString()), getWebup());
            // No results needed
        }

        // Every component left in the dialog history is reported as destroyed before the dialog is
        // dropped.
        w.getDialog().getDialogHistory().stream().forEach(comp -> {
            w.getComponentDestroyedSource().fire(comp);
        });
        // Read before setDialog(null), because the dialog and its stored target are no longer
        // reachable afterwards.
        String idbackTo = getWebup().getDialog().getIdBackTo();
        w.setDialogEnabled(false);
        w.setDialog(null);
        // An empty id means no backDialogTo stored a target, so only the active component is
        // notified. A stored id moves the main history to it and hides the back-from-dialog button
        // shown earlier.
        if (!"".equals(idbackTo)) {
            backTo(idbackTo);
            RequestContext.getCurrentInstance().execute("$('#backFromDialog').hide();");
        } else {
            getWebup().getNotifyEvent().fire(w.getActiveComponent());
        }

        // Fired on every close, with whichever component is active after the optional backTo.
        getWebup().getIflFunEvent().fire(w.getActiveComponent());
    }

    /**
     * Has no body; invoking it runs the JSF lifecycle without changing any state.
     */
    public void doNothing() {

    }

    /**
     * Keeps the web session alive. If the ping is enabled and the xml cache is
     * not, the provider is pinged too.
     */
    public void doPoll() {
        // The provider gets the PING call only when pinging is enabled and the XML cache is off;
        // with the cache on, only a log line is written.
        LOGGER.info("keeping alive web session...");
        if (this.pingEnabled) {
            if (!xmlCacheEnabled.get()) {
                LOGGER.info(" ping to provider...");
                getUtilityDAO().get().getXML("PING");
            } else {
                LOGGER.info(" No ping to provider, due to xml cache enabled.");
            }
        }
    }

    /**
     * Forces the component to load the fixed xml
     */
    public void forceXml(TelbetixUIComponent comp) {
        // Replaces the component's fun with one built from its type's fun component name and the
        // forcedXml value as INPUT. The data-update event then reloads the component with that
        // fun.
        comp.setFun("F(" + comp.getComponentType().getFunComponentName() + ";JB_00_05;FIX.XML) INPUT(" + getForcedXml() + ")");
        getWebup().getDataUpdateEvent().fire(comp);
    }

    /**
     * That method return the browser user-agent info that invoke the servlet.
     */
    public String getBrowserInfo() {
        // Returns null when the request carries no User-Agent header, since the header map yields
        // null for a missing key.
        FacesContext context = FacesContext.getCurrentInstance();
        ExternalContext externalContext = context.getExternalContext();
        return externalContext.getRequestHeaderMap().get("User-Agent");
    }

    public String getConnectionMetadata() {
        return getUtilityDAO().get().getConnectionMetadata();
    }

    public String getCurrentFun() {
        return getWebup().getFun();
    }

    /**
     * Returns "ON" or "OFF" from isDebug, which is false when no user is logged in or no Webup is
     * present.
     */
    public String getDebugMode() {
        if (isDebug()) {
            debugMode = "ON";
        } else {
            debugMode = "OFF";
        }
        return debugMode;
    }

    public TelbetixObject getEnvironment() {
        // Both values are evaluated in the Webup variable context: the first becomes the object
        // code, the second its text.
        TelbetixObject env = new TelbetixObject("S0", "", getWebup().evaluateExpression("[*S0_COD]"));
        env.setTesto(getWebup().evaluateExpression("[*IU_DES]"));
        return env;
    }

    /**
     * Falls back in three steps: the Webup locale's language, then the evaluated language
     * expression when it is not null, then the JVM default locale.
     */
    public String getLocale() {
        if (getWebup().getLocale() != null) {
            return getWebup().getLocale().getLanguage();
        } else {
            String lang = getLanguage();
            if (lang != null) {
                return lang;
            } else {
                return Locale.getDefault().getLanguage();
            }

        }
    }

    public String getLanguage() {
        return getWebup().evaluateExpression("[*LANGUAGE]");
    }

    public String getExdScript(TelbetixUIComponent comp) {

        // The component's fun is evaluated before parsing, so variables in it are already
        // replaced. Objects 1 and 3 of the parsed fun supply the script and schema codes for the
        // SCRIPT_TO_EDT fun, with the fixed section tag and an empty fourth argument.
        String funLaunched = comp.evaluateExpression(comp.getFun());
        FUNParser funParser = new FUNParser();
        FUN parsedFun = funParser.parse(funLaunched);
        String scp = parsedFun.getTelbetixObjs(1).getCodice();
        String sec = TAG_SCH;
        String sch = parsedFun.getTelbetixObjs(3).getCodice();
        String see = "";

        FUN fun = funBuilder.build(FunHelper.SCRIPT_TO_EDT, scp, sec, sch, see);

        TelbetixHtm telbetixHtm = telbetixServiceGateway.get(TelbetixHtm.class, fun);

        // This is just a get html document so respons is a TelbetixHtm, for that we get data from div
        return telbetixHtm != null && null != telbetixHtm.getData() ? telbetixHtm.getData().replaceAll("<br>", "\n") : null;

    }

    public String getForcedXml() {
        return forcedXml;
    }

    public String getJsfInfo() {
        // Taken from the manifest of the package holding FacesContext, so this is null when the
        // manifest has no implementation version.
        return FacesContext.class.getPackage().getImplementationVersion();
    }

    /*
     * Setup information
     */
    public String getJvmInfo() {
        // Both values come from the system properties seen by the runtime MXBean and are joined
        // with one space.
        return ManagementFactory.getRuntimeMXBean().getSystemProperties().get("java.vm.name") + " "
                + ManagementFactory.getRuntimeMXBean().getSystemProperties().get("java.version");

    }

    public Event<LogoutEvent> getLogoutEvent() {
        return logoutEvent;
    }

    public String getPrimeFacesInfo() {
        RequestContext rc = RequestContext.getCurrentInstance();
        // Reads the build version from the PrimeFaces configuration of the current request
        // context.
        return rc.getApplicationContext().getConfig().getBuildVersion();
    }

    public String getPrintCSSUrl() {
        // Builds the request path of 'css/print.css' in the 'web' resource library through the JSF
        // resource handler.
        return FacesContext.getCurrentInstance().getApplication().getResourceHandler().createResource("css/print.css", "web").getRequestPath();

    }

    Event<Webup> getRefreshEvent() {
        return refreshEvent;
    }

    SchedaDAO getSchedaDAO() {
        // Resolved through the Webup's Instance at every call, so no DAO is kept in this bean.
        return getWebup().getInstanceSchedaDAO().get();
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public String getSeverityGrowl() {
        return severityGrowl;
    }

    public String getStylesAsString() {
        // With no arguments, the Webup's own styles are rendered and there is no class id prefix.
        return getStylesAsString(null, null);
    }

    /**
     * Emits one CSS rule per style class. When contObj is a StylesContainer, its class id is
     * written in front of the rule and added to the class name with each '*', ';' and '.' turned
     * into '_'. For example, key "A" with class id "S.1" gives "S.1.-telbetix-cell-G-A-S_1,
     * .-telbetix-cell-G-A-S_1 > .ui-widget {", then the converted CSS, then " }".
     */
    public String getStylesAsString(Map<String, Map<String, String>> styles, TelbetixUIComponent contObj) {
        StringBuilder sb = new StringBuilder();
        String classId = "";

        // The class id is taken before the fallback below, so a StylesContainer passed with null
        // styles still prefixes the Webup's styles.
        if (contObj != null && contObj instanceof StylesContainer) {
            classId = ((StylesContainer) contObj).getClassId();
        }
        // With no styles given, the Webup's styles are used and the Webup becomes the container
        // for CSS conversion; if the Webup is absent too, the result is an empty string.
        if (styles == null && webup != null) {
            styles = webup.getStyles();
            contObj = webup;
        }
        if (styles != null) {
            for (Map.Entry<String, Map<String, String>> entry : styles.entrySet()) {
                if (!"".equals(classId)) {
                    sb.append(classId);
                }
                // In MessageFormat the quoted '{' is written as a literal brace, while {0} is the
                // style key and {1} is the optional class id suffix.
                sb.append(MessageFormat.format(".-telbetix-cell-G-{0}{1}, .-telbetix-cell-G-{0}{1} > .ui-widget '{'", entry.getKey(), "".equals(classId) ? "" : "-".concat(classId.replaceAll("[*;.]", "_"))));
                sb.append(styleToCSS.fromClassToCSS(entry.getKey(), contObj));
                sb.append(" }\n");
            }
        }
        return sb.toString();
    }

    public String getTitle() {
        // The title is whatever the expression evaluates to in the Webup variable context.
        return getWebup().evaluateExpression("[*TITFIN]");
    }

    public TelbetixObject getUser() {
        return getWebup().getUser();

    }

    public Instance<FunUtilityDAO> getUtilityDAO() {
        return utilityDAO;
    }

    public Webup getWebup() {
        return webup;
    }

    @Produces
    @DebugMode
    public boolean isDebug() {
        return null != getLoggedUser() && (getWebup() == null ? false : getWebup().isDebug());
    }

    public String logout() {
        // The module and sfunction are read from the Webup's values before the event fires, so
        // observers get them even if logout clears the Webup. Returning null keeps JSF on the
        // current view.
        LogoutEvent event = new LogoutEvent();
        event.setModule(getWebup().findValue("*RequestModule"));
        event.setsFunction(getWebup().findValue("*RequestSFunction"));
        getLogoutEvent().fire(event);
        return null;
    }

    public String stopSessionMonitorAndLogout() {
        // Provider and AS400 traces are recovered through the session monitor before logout, while
        // the session is still in place.
        getSessionManager().getSessionMonitor().recoverProviderAndAs400Traces();
        return logout();
    }

    /**
     * WebUPControl: back from the NFI dialog.
     */
    public void onDialogBack(@Observes DialogBackEvent backEvent) {
        // A target moves back to it through backDialogTo, and remaining history steps back once.
        // With neither, a DialogClosedEvent is fired, which onDialogClosed in this bean observes.
        // The dialog is re-rendered only while it is still enabled after the step.
        if (backEvent.getTarget() != null) {
            backDialogTo(backEvent.getTarget());
            if (webup.isDialogEnabled()) {
                FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds().add("webup:nfiDialog");
            }
        } else if (webup.getDialog().hasDialogHistory()) {
            backDialog();
            if (webup.isDialogEnabled()) {
                FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds().add("webup:nfiDialog");
            }
        } else {
            dialogClosedEvent.fire(new DialogClosedEvent());
        }

    }

    /**
     * WebUPControl: CloseDialog
     *
     */
    public void onDialogClosed(@Observes DialogClosedEvent dialogClosedEvent) {
        // The widget name from the event goes into the script. Ajax is turned off on the widget
        // before it is hidden, and background scrolling is restored before the server-side cleanup
        // in dialogClosed runs.
        RequestContext.getCurrentInstance().execute("PF('" + dialogClosedEvent.getDlg() + "').setAjax(false);PF('" + dialogClosedEvent.getDlg() + "').hide();enableBackScrolling();");
        dialogClosed();
    }

    /**
     * WebUPControl: Open NFI dialog.
     */
    public void onDialogOpened(@Observes DialogOpenedEvent dialogOpenedEvent) {
        // The mode is set on the dialog before the client shows 'nfi', and the dialog region is
        // re-rendered in the same response.
        getWebup().getDialog().setDialogMode(dialogOpenedEvent.getDlgMode());
        RequestContext.getCurrentInstance().execute("PF('nfi').show()");
        FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds().add("webup:nfiDialog");
    }

    /**
     * WebUPControl: open Browser TAB
     */
    public void onBrowserTabOpened(@Observes BrowserTabOpenedEvent browserTabOpenedEvent) throws IOException {
        TelbetixUIComponent comp = browserTabOpenedEvent.getTelbetixUIComponent();
        // Only Scheda components open the event URL in a new window; for any other component, or
        // none, the event has no effect.
        if (null != comp && comp instanceof Scheda) {
            RequestContext.getCurrentInstance().execute("window.open('" + browserTabOpenedEvent.getUrl() + "');");
        }

    }

    /**
     * WebUPControl: update current dialog
     */
    public void onDialogUpdated(@Observes DialogUpdatedEvent dialogUpdatedEvent) {
        // Only re-renders the dialog region; the dialog state itself is left as the observer of
        // the update found it.
        FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds().add("webup:nfiDialog");
    }

    public void onBack(@Observes BackEvent backEvent) {
        // A target moves the main history to that component; without one, a single back step is
        // taken.
        if (backEvent.getTarget() != null) {
            backTo(backEvent.getTarget());
        } else {
            back();
        }

    }

    /**
     * WebUPControl: Exit
     */
    public void onExit(@Observes ExitEvent exitEvent) {
        // Logs out with the module and sfunction values held by the Webup, as a user-triggered
        // logout does.
        logout();
    }

    /**
     * Device events: ConfirmBeep, ErrorBeep, Vibrate or Speaks
     */
    public void onDeviceEvent(@Observes DeviceEvent deviceEvent) {
        // Each case tests the user agent again through isIndustrialBrowser. On that browser,
        // speech and beeps call browser functions with the event parameters, and an empty
        // parameter map means zeros or a fixed text. Other browsers get the generic alarm,
        // vibration or sound calls, and speech is skipped. Any kind other than these three is
        // treated as a confirm beep.
        switch (deviceEvent.getKind()) {
            case SPEAKS:
                if ((Boolean) isIndustrialBrowser()) {
                    if (deviceEvent.getPar().isEmpty()) {
                        String text = "Browser Ivanti";
                        RequestContext.getCurrentInstance().execute("voiceSpeak('" + text + "')");
                    } else {
                        String text = deviceEvent.getPar().get("text");
                        // The text is escaped for a JavaScript string literal, so quotes in it
                        // keep the single-quoted argument closed.
                        RequestContext.getCurrentInstance().execute("voiceSpeak('" + StringEscapeUtils.escapeEcmaScript(text) + "')");
                    }
                }
                break;
            case ERRORBEEP:
                if ((Boolean) isIndustrialBrowser()) {
                    if (deviceEvent.getPar().isEmpty()) {
                        String frec = "0";
                        String dur = "0";
                        String sil = "0";
                        RequestContext.getCurrentInstance().execute("errorBeepBrowser(" + frec + "," + dur + "," + sil + ")");
                    } else {
                        // Each parameter goes through toJsNumber, so a missing key becomes a
                        // literal null in the call and not an empty argument.
                        String frec = toJsNumber(deviceEvent.getPar().get("frec"));
                        String dur = toJsNumber(deviceEvent.getPar().get("dur"));
                        String sil = toJsNumber(deviceEvent.getPar().get("sil"));
                        RequestContext.getCurrentInstance().execute("errorBeepBrowser(" + frec + "," + dur + "," + sil + ")");
                    }
                } else {
                    RequestContext.getCurrentInstance().execute("errorAlarm()");
                }
                break;
            case VIBRATE:
                if ((Boolean) isIndustrialBrowser()) {
                    RequestContext.getCurrentInstance().execute("vibrationDevice()");
                } else {
                    RequestContext.getCurrentInstance().execute("confirmVibration()");
                }
                break;
            default:
                if ((Boolean) isIndustrialBrowser()) {
                    if (deviceEvent.getPar().isEmpty()) {
                        String frec = "0";
                        String dur = "0";
                        String sil = "0";
                        RequestContext.getCurrentInstance().execute("confirmBeepBrowser(" + frec + "," + dur + "," + sil + ")");
                    } else {
                        String frec = toJsNumber(deviceEvent.getPar().get("frec"));
                        String dur = toJsNumber(deviceEvent.getPar().get("dur"));
                        String sil = toJsNumber(deviceEvent.getPar().get("sil"));
                        RequestContext.getCurrentInstance().execute("confirmBeepBrowser(" + frec + "," + dur + "," + sil + ")");
                    }
                } else {
                    RequestContext.getCurrentInstance().execute("confirmSound()");
                }
                break;
        }
    }

    /**
     * A null becomes the literal null; any other value is escaped and wrapped so the browser
     * converts it. For example, "440" becomes Number('440') and a value with a quote still stays
     * inside the string literal.
     */
    private static String toJsNumber(String value) {
        if (value == null) {
            return "null";
        }
        return "Number('" + StringEscapeUtils.escapeEcmaScript(value) + "')";
    }

    public void onHardRefresh(@Observes HardrefreshEvent e) throws MalformedURLException, IOException {
        // The event's component key is used as the subsection id, so the observer follows the same
        // flag, reload and redirect path as refreshSubsection with a redirect.
        hardRefresh(e.getComponent().getKey());
    }

    /**
     * WebUPControl: change of view after the selection
     */
    public void onTabChanged(TabChangeEvent event) {
        if (event.getTab() != null) {
            // get the component given its name (from id)
            TelbetixUIComponent ic = getWebup().getComponentManagerInstance().get().getIdentifiableComponentByKey(event.getTab().getId().substring(4));
            if (null != ic) {
                // A component is reloaded when it has never been loaded or is marked to refresh on
                // click; otherwise only the selection event is fired and no data is fetched.
                if (!ic.isLoaded() || ic.isRefreshOnClick()) {
                    updateSubsection(ic.getKey());
                } else {
                    getWebup().getSelFirstSource().fire(new SelFirstEvent(false, ""));
                }
            }
        }
    }

    /**
     * Rebuilds scheme, host, port and context path from the request; the port is always written
     * out, even when it is the scheme's default.
     */
    private static String getBasicURL(ExternalContext ec) throws MalformedURLException {
        String protocol = ec.getRequestScheme();
        String host = ec.getRequestServerName();
        int port = ec.getRequestServerPort();
        String contextPath = ec.getRequestContextPath();
        URL url = new URL(protocol, host, port, contextPath);
        return url.toExternalForm();
    }

    private static String getCurrentURL(ExternalContext ec) throws MalformedURLException {
        // Adds the servlet path to the base URL, giving the address of the current page without a
        // query.
        URL url = new URL(getBasicURL(ec) + ec.getRequestServletPath());
        return url.toExternalForm();
    }

    private static String getViewStateQueryString() {
        // Builds the single 'javax.faces.ViewState=' parameter from the current view state.
        StringBuilder s = new StringBuilder();
        s.append("javax.faces.ViewState");
        s.append("=");
        s.append(getViewState());
        return s.toString();
    }

    public void manageActions(TelbetixUIComponent c) {
        // Fires the actions event only when the component has a non-null, non-empty actions list.
        if (null != c.getActions() && !c.getActions().isEmpty()) {
            actionsExecute.fire(c);
        }
    }

    public static String refreshURL() throws MalformedURLException {
        // Current page URL plus '?' and the view-state parameter; hardRefresh redirects to it so
        // the browser comes back to the same view.
        StringBuilder sb = new StringBuilder(getCurrentURL(FacesContext.getCurrentInstance().getExternalContext()));
        sb.append("?").append(getViewStateQueryString());
        return sb.toString();
    }

    public static String getViewState() {
        FacesContext fc = FacesContext.getCurrentInstance();
        // Asks the state manager for the state of the current view; getVueState below returns the
        // same value as an instance getter.
        return fc.getApplication().getStateManager().getViewState(fc);
    }

    public String getVueState() {
        FacesContext fc = FacesContext.getCurrentInstance();
        return fc.getApplication().getStateManager().getViewState(fc);
    }

    /**
     * deletes and reload the current component
     */
    public void refresh() {
        // Does nothing without a Webup or a current component; otherwise the component's data is
        // cleared before the reload event, so the reload does not start from stale content.
        if ((null != getWebup() && null != getWebup().getComponent())) {
            getWebup().getComponent().clear();
            getWebup().getDataUpdateEvent().fire(getWebup().getComponent());
        }
    }

    /**
     * hard or soft update of a sub-section
     *
     * @param idSub
     * @param withRedirect true for a hard refresh
     */
    public void refreshSubsection(String idSub, boolean withRedirect) throws MalformedURLException, IOException {
        // true runs hardRefresh, which also redirects the browser; false only fires the reload
        // events for the subsection.
        if (withRedirect) {
            hardRefresh(idSub);
        } else {
            updateSubsection(idSub);
        }

    }

    public void refreshDialog() {
        // Expects an open dialog with a component; the component is cleared and then reloaded
        // through the Webup's data-update event.
        getWebup().getDialog().getComponent().clear();

        getWebup().getDataUpdateEvent().fire(getWebup().getDialog().getComponent());
    }

    public void setDebug(boolean debug) {
        // Only turning debug on fires the selection event; turning it off just sets the flag,
        // without clearing logs or switching server debug as handleDebugSwitch would.
        getWebup().setDebug(debug);
        if (debug) {
            getWebup().getSelFirstSource().fire(new SelFirstEvent(false, ""));
        }
    }

    public void setForcedXml(String forcedXml) {
        this.forcedXml = forcedXml;
    }

    public void setLogoutEvent(Event<LogoutEvent> logoutEvent) {
        this.logoutEvent = logoutEvent;
    }

    /**
     * Gets position lat and long after onClick event
     */
    public void setPosition() {
        Map<String, String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String latitude = params.get("lat");
        String longitude = params.get("long");
        // Stored both combined and split. A missing parameter shows up as the text "null" in the
        // combined value, since string concatenation writes null that way.
        getWebup().put("*POSITION", latitude + "," + longitude);
        getWebup().put("*POSITION.LAT", latitude);
        getWebup().put("*POSITION.LNG", longitude);
    }

    void setRefreshEvent(Event<Webup> refreshEvent) {
        this.refreshEvent = refreshEvent;
    }

    public void setSeverityGrowl(String severityGrowl) {
        this.severityGrowl = severityGrowl;
    }

    public void setUtilityDAO(Instance<FunUtilityDAO> utilityDAO) {
        this.utilityDAO = utilityDAO;
    }

    void setWebup(Webup webup) {
        this.webup = webup;
    }

    /**
     * Toggles the debug mode, then clears the logs and refreshes the view
     */
    public void toggleDebug() {
        // The flag is toggled before handleDebugSwitch so that log clearing and the server call
        // see the new state.
        getWebup().toggleDebug();
        getWebup().getSelFirstSource().fire(new SelFirstEvent(false, ""));

        handleDebugSwitch();
    }

    public void switchDebugMode() {
        // Inverts the effective state from isDebug and redraws, without the log clearing or server
        // call done by toggleDebug.
        getWebup().setDebug(!isDebug());
        updateView();
    }

    public void updatePosition() {
        RequestContext.getCurrentInstance().execute("updatePosition();");
    }

    public void updateSubsection(String idSub) {
        // Without the loaded check, a component is always sent for reload even if it already holds
        // data.
        updateSubsection(idSub, false);
    }

    public void updateSubsection(String idSub, boolean checkCompLoaded) {
        // An unknown key adds a fatal message for the 'msg' client id. A Section fires a reload
        // for each component it holds. A plain component is reloaded unless the loaded check is on
        // and it is already loaded and visual, in which case it is only redrawn. Other
        // identifiable types are ignored.
        IdentifiableComponent ic = getWebup().getComponentManagerInstance().get().getIdentifiableComponentByKey(idSub);
        if (ic == null) {
            FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_FATAL, "Componente " + idSub + " null.", ""));
        } else {
            if (ic instanceof Section) {
                if (((Section) ic).getHasComponents()) {
                    ((Section) ic).getComponents().stream().forEach(comp -> {
                        getWebup().getDataUpdateEvent().fire(comp);
                    });
                }
            } else if (ic instanceof TelbetixUIComponent) {
                if (checkCompLoaded) {
                    TelbetixUIComponent uic = (TelbetixUIComponent) ic;
                    if (uic.isLoaded() && uic.getComponentType().isVisual()) {
                        getWebup().getSelFirstSource().fire(new SelFirstEvent(false, ""));
                        viewUpdateEvent.fire(ic);
                        return;
                    }
                }
                getWebup().getDataUpdateEvent().fire(ic);
            }
        }
    }

    public void updateView() {
        if (null != getWebup()) {
            getWebup().updateView();
        }
    }

    /**
     * Debug switching. 1. canonical STATE --> DEBUG MODE 2. DEBUG MODE -->
     * canonical STATE
     */
    public void handleDebugSwitch() {

        // Logs are cleared first, then the server is told, then the view is redrawn to show the
        // result.
        clearComponentsLogs();
        serverDebugSwitching();
        updateView();
    }

    private void clearComponentsLogs() {
        // Covers the active component and every entry in the main history, so views reached by
        // going back hold no old logs.
        clearComponentsLogs(getWebup().getActiveComponent());
        getWebup().getHistory().stream().forEach(hc -> {
            clearComponentsLogs(hc);
        });
    }

    private void clearComponentsLogs(TelbetixUIComponent component) {

        //Clear log data from component
        if (!getWebup().isDebug()) {
            if (component instanceof BasicTelbetixUIComponent) {
                ((BasicTelbetixUIComponent) component).getComponentLogs().getLogsList().clear();
            }
            // Descendants are walked as well, and only BasicTelbetixUIComponent instances carry
            // logs to clear.
            component.descendantsStream().filter(c -> c instanceof BasicTelbetixUIComponent).forEach(comp -> {
                ((BasicTelbetixUIComponent) comp).getComponentLogs().getLogsList().clear();
            });
        }
    }

    /**
     * Hard refresh is realized by updating the component and then redirect to
     * the same view: it implies new sub-views to be created and so on: in other
     * words a new view.
     *
     * @param idSub
     */
    public void hardRefresh(String idSub) throws MalformedURLException, IOException {
        // The flag is set before the reload and redirect so that the tab close caused by leaving
        // this view only resets it in closeTab.
        getWebup().setHardRefreshInProgress(true);
        updateSubsection(idSub);
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        ec.redirect(refreshURL());
    }

    public void resetView() {
        // Moves the Webup back to its first view; backHome decides afterwards what is shown there.
        getWebup().backToFirst();
    }

    /**
     * Goes back to the home view
     */
    public void backHome() {
        // Current login module
        LoginModule lm = this.loginManager.getLoginModule(getSessionManager().getLoginModuleName());

        // Fun to run when back home
        String funFromRequest = null == lm.getFun() ? this.sessionManager.getLoginModule().getFun() : lm.getFun();
        // The login manager's module takes priority for each value separately, and the session's
        // login module fills in a null fun or sfunction.
        String sFunFromRequest = null == lm.getSfunction() ? this.sessionManager.getLoginModule().getSfunction() : lm.getSfunction();

        // Back home
        resetView();

        // No SFunction given: go to the original F() 
        if (StringUtils.isNotBlank(funFromRequest) && StringUtils.isBlank(sFunFromRequest)) {
            // With only a fun, the history is dropped and the fun evaluated from the SFunction
            // variable is run again.
            getWebup().clearHistory();
            this.webupProvider.executeFun(this.webup.evaluateExpression("[*SFunction]"));
            // Yes SFunction give: go to the SFunction (ovverride FUN): MAKE WEBUP ZERO
        } else if (StringUtils.isNotBlank(sFunFromRequest)) {
            // A non-blank sfunction wins over the fun: the history is dropped and the evaluated
            // sfunction is run.
            getWebup().clearHistory();
            this.webupProvider.executeFun(this.webup.evaluateExpression(sFunFromRequest));
            // Neither SFunction or Fun given: just update VIEW
        } else {
            // With neither value given, the view reset above is only redrawn.
            updateView();
        }
    }

    public void toggleZoom(TelbetixUIComponent comp) {
        // A zoomed component is undone by a plain back step, since zooming pushed it onto the
        // history.
        if (!comp.isZoomed()) {
            zoomComponent(comp);
        } else {
            back();
        }
    }

    public void zoomComponent(TelbetixUIComponent comp) {

        // An unloaded component is reloaded before zooming so it has content to show.
        if (!comp.isLoaded()) {
            updateSubsection(comp.getKey());
        }

        // The component becomes current and is linked to the Webup before pushHistory, then is
        // flagged as zoomed; the view-update event is fired with the whole Webup.
        getWebup().setComponent(comp);
        comp.setWebup(getWebup());
        getWebup().pushHistory();
        comp.setZoomed(true);
        viewUpdateEvent.fire(getWebup());
    }

    /**
     * Retrieve the path onand hreference direct view (for EXD only)
     *
     * @param c
     */
    public String retrieveEXDPath(TelbetixUIComponent c) throws UnsupportedEncodingException {

        // The fun is evaluated, trimmed and URL-encoded as UTF-8, so a space becomes '+' and '('
        // becomes '%28'; the login module name is appended as given.
        String funResolved = c.evaluateExpression(c.getFun()).trim();
        funResolved = URLEncoder.encode(funResolved, StandardCharsets.UTF_8.name());
        String loginModule = getSessionManager().getLoginModuleName().trim();

        HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();

        String reqPath = request.getRequestURL().toString().replace(request.getRequestURI().substring(0), "") + request.getContextPath();

        String exdPath = reqPath + "?mod=" + loginModule + "&fun=" + funResolved;

        return exdPath;
    }

    /**
     * Retrieve the copylink EXD path
     *
     * @param c
     */
    public String retrieveEXDPathCopylink(TelbetixUIComponent c) throws UnsupportedEncodingException {
        String funResolved = c.evaluateExpression(c.getFun()).trim();
        String loginModule = getSessionManager().getLoginModuleName().trim();

        HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        String reqPath = request.getRequestURL().toString().replace(request.getRequestURI().substring(0), "") + request.getContextPath();

        // Unlike retrieveEXDPath, the fun is parsed and its setup part is cleared before encoding,
        // so the copied link carries the fun without it.
        FUN fun = new FUNParser().parse(funResolved);
        fun.setSetupSetup(null);
        funResolved = URLEncoder.encode(fun.toString(), StandardCharsets.UTF_8.name()); //resolve -> encoded
        String exdPath = reqPath + "?mod=" + loginModule + "&fun=" + funResolved;
        return exdPath;
    }

    public void retrieveAppRunIntoElectron() {
        Map<String, String> params = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String appRunIntoElectron = params.get("appRunIntoElectron");

        // The raw request parameter is stored as a session variable, so a missing parameter is
        // passed on as null.
        getSessionManager().getLooVar().put("*INELECTRON", appRunIntoElectron);
    }

    /**
     * Asks the client whether the app runs inside Electron
     */
    public void handleAppRunIntoElectron() {
        // Only runs the client call; this method stores nothing on the server.
        RequestContext.getCurrentInstance().execute("electron.appRunIntoElectron()");
    }

    private void serverDebugSwitching() {
        // Runs only with server debug enabled in the protocol settings. The fun comes from one
        // expression when debug is now off and another when it is on, and a null or empty result
        // skips the call.
        if (null != getWebup() && null != getWebup() && getSessionManager().getProtocolSettings().isServerDebugEnabled()) {
            String funDebugSwitch;
            if (!getWebup().isDebug()) {
                funDebugSwitch = getWebup().evaluateExpression("[*DBGM_DIS]");
            } else {
                funDebugSwitch = getWebup().evaluateExpression("[*DBGM_ATT]");
            }
            if (null != funDebugSwitch && !"".equals(funDebugSwitch)) {
                LOGGER.info("Debug switched, calling {}", funDebugSwitch);
                getUtilityDAO().get().getXML(funDebugSwitch);
            }
        }
    }

    public String getResolvedSubNode(TelbetixUIComponent c) {
        // Returns the evaluated sub note, or null when the component has none.
        if (c.getSubNote() != null) {
            return c.evaluateExpression(c.getSubNote());
        }

        return null;
    }

    //FIXME: non dovrebbe stare qui
    public String getMenuSearchFun() {
        // Each menu getter renders a fun as a string through the fun builder; only the worklist
        // fun comes from the protocol settings rather than a fixed FunHelper entry.
        return funBuilder.buildAsString(FunHelper.MENU_SEARCH_FUN);
    }

    //FIXME: non dovrebbe stare qui
    public String getMenuChronologyFun() {
        return funBuilder.buildAsString(FunHelper.MENU_CHRONOLOGY_FUN);
    }

    //FIXME: non dovrebbe stare qui
    public String getMenuWorklistFun() {
        return funBuilder.buildAsString(getSessionManager().getProtocolSettings().getMenuWorklistFun());
    }

    //FIXME: non dovrebbe stare qui
    public String getMenuCartFun() {
        return funBuilder.buildAsString(FunHelper.GET_CART);
    }

    WebUPUser getLoggedUser() {
        return loggedUser;
    }

    void setLoggedUser(WebUPUser loggedUser) {
        this.loggedUser = loggedUser;
    }

    /**
     * Switch Help keys mode on GUI
     */
    public void toggleHelpMode() {
        // After the help flag is toggled, the view-update event is fired with the whole Webup so
        // every component redraws.
        getWebup().toggleHelpMode();
        viewUpdateEvent.fire(getWebup());
    }

    public TelbetixServiceGateway getTelbetixServiceGateway() {
        return telbetixServiceGateway;
    }

    /**
     * Open script editor (handled by EDTController)
     *
     * @param comp the component whose script is edited
     */
    public void openScriptEditor(TelbetixUIComponent comp) {

        // A component inside a section uses its parent component's fun, otherwise its own. Both
        // editor funs take their data from object 1 of the parsed fun and end with " G(PNLR)".
        Section section = comp.getSection();
        String editorFun = "";
        FUN fun;

        if (null != section) {
            fun = new FUNParser().parse(comp.getSection().getParentComponent().getFun());
        } else {
            fun = new FUNParser().parse(comp.getFun());
        }

        // Check if is new version of editor
        if (!edtController.isNewEdtVersion()) {
            // The older editor embeds object 1's text in a fixed fun.
            editorFun = "F(EDT;*EDTLET;LET) 1" + fun.getTelbetixObjs(1) + " G(PNLR)";
        } else {
            // The newer editor fills its template: $FIL with object 1's parameter, $MBR with its
            // code, both upper-cased, and $LIB with nothing.
            editorFun = edtController.getEdtFunVariable();
            editorFun = editorFun.replace("$FIL", fun.getTelbetixObjs(1).getParametro().toUpperCase());
            editorFun = editorFun.replace("$MBR", fun.getTelbetixObjs(1).getCodice().toUpperCase());
            editorFun = editorFun.replace("$LIB", "");
            editorFun = editorFun + " G(PNLR)";
        }
        this.webupProvider.executeFun(editorFun);
    }

    /**
     * Returns an empty string when the component has no color. Otherwise, key "K1" with color
     * "#FF0000" gives ".K1_colored {background: #ff0000 !important;}  div[id$="tab_K1"]
     * {background: #ff0000 !important;}", with the color lower-cased.
     */
    public String getBackgroundStyle(TelbetixUIComponent comp) {
        String backgroundStyle = "";
        String key = comp.getKey();
        String compColor = comp.getBackgroundColor();
        if (null != compColor && !"".equals(compColor)) {
            backgroundStyle = ".%1$s_colored {background: %2$s !important;}  div[id$=\"tab_%1$s\"] {background: %2$s !important;}";
            backgroundStyle = String.format(backgroundStyle, key, compColor.toLowerCase());
        }

        return backgroundStyle;
    }

    public void updateComponent(TelbetixUIComponent comp) {
        //FIXME: we should fire an event like: VIEWUPDATE VS DATAUPDATE
        dataUpdateEvent.fire(comp);
    }

    public String getInclusion(TelbetixUIComponent component) {

        // Only EXD components get the extra 'layout/div.xhtml' include; every other type gets
        // null.
        return ComponentType.EXD.equals(component.getComponentType()) ? "layout/div.xhtml" : null;

    }

    public boolean isDashboardMode() {

        // If any forced
        if (this.webup.getDashboardModeForced() != null) {
            // A value forced through toggleDashboardMode wins, then the main scheda's own setting,
            // then the configured default.
            return this.webup.getDashboardModeForced();
        }

        // If any tag of dashboard setted into any scheda
        Scheda mainScheda = this.webup.getMainScheda();
        if (mainScheda != null && mainScheda.getDashboardMode() != null) {
            return mainScheda.getDashboardMode();
        }

        // Otherwise the configured default
        return getSessionManager().getWebUPConfig().isDashboardModeCSSEnabled();
    }

    public boolean isPageBreak(TelbetixUIComponent comp) {

        // The match is on the simple class name being exactly "Scheda", so a subclass with another
        // name is not treated as one. The page-break value is compared case-insensitively with
        // "yes".
        if (comp != null && comp.getClass().getSimpleName().equals("Scheda") && ((Scheda) comp).getPageBreak() != null
                && ((Scheda) comp).getPageBreak().toLowerCase().equals("yes")) {
            return true;
        } else {
            return false;
        }

    }

    public void toggleDashboardMode() {
        // Stores the inverse of the effective state as a forced value, so from then on it
        // overrides both the scheda and the configured default.
        this.webup.setDashboardModeForced(!isDashboardMode());
        updateView();
    }

    /*
     * Check if agent use is an Industrial Browser (ex. Ivanti Browser)
     * @return true is an Industrial Browser, false if not
     */
    public boolean isIndustrialBrowser() {

        UAgentInfo agentInfo = UserAgentUtils.toUAgentInfo((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest());
        // A case-insensitive substring match of the user agent against the marker constant.
        if (agentInfo.getUserAgent().toLowerCase().contains(INDUSTRIAL_BROWSER)) {
            return true;
        }
        return false;
    }

    /**
     * Check key on keyboard mobile. If the field has a Key attribute, that
     * decides; otherwise the component setting is used.
     */
    public boolean isEnableKeyboard(BasicTelbetixUIComponent comp, InputField field) {
        // A non-empty Key attribute on the field's graphic component decides, and only the exact
        // text "YES" enables the keyboard. Without one, the component's own setting is used. With
        // neither a key nor a component, the result is false.
        String key = null;
        if (field != null && field.getGraphComp() != null) {
            //Case of normal fields
            key = field.getExtAttributeByName(field.getGraphComp().getXmlAttributeValue(), "Key");
        }

        if (comp != null && (key == null || key.isEmpty())) //Case of virtual fields
        {
            return comp.getEnableKeyboard();
        }

        return "YES".equals(key);
    }

    /**
     * Open a dialog
     */
    public void showConfiguratorDialog(TelbetixUIComponent comp) {

        // Only a fun with a setup parameter opens the configurator; otherwise nothing is emitted.
        String funSP = getFunSP(comp);
        if (null != funSP && !funSP.isEmpty()) {
            ConfiguratorField confField = new ConfiguratorField(new InputFieldPlaceHolder());
            confField.setTelbetixObject(new TelbetixObject(funSP));
            // This name is what configuratorSubmitted checks for, so the submitted field is tied
            // back to this dialog.
            confField.setName("SectionConfigurator");
            confField.setParentConfigurator(null);
            // The component's fun is stored with " F" in front, and the component is attached so
            // the submit handler knows what to rewrite.
            confField.setValue(" F" + comp.getFun().trim());
            confField.setComp(comp);
            this.configuratorFieldEmitter.fire(confField);
        }
    }

    /**
     * Capture CONFIGURATOR field and submit to GUI
     *
     * @param confField the field to be submitted
     */
    public void configuratorSubmitted(@Observes @Submitted ConfiguratorField confField) {

        // Acts only on fields whose name starts with "SectionConfigurator", as set by
        // showConfiguratorDialog.
        if (null != confField.getName() && (null == confField.getName() || confField.getName().startsWith("SectionConfigurator"))) {

            // Build the fun to run
            String confFieldFun = confField.getValue().trim();
            // Strips one wrapping layer: for example, "F(F(A;B;C))" becomes "F(A;B;C)" by removing
            // the first two characters and the last one.
            if (confFieldFun.startsWith("F(F(")) {
                confFieldFun = confFieldFun.substring(2, confFieldFun.length() - 1);
            }

            // Parser the fun extracted
            FUN fun = new FUNParser().parse(confFieldFun);

            // Simulate the swithTo adding in fun the Configurator
            confField.getComp().setFun(fun.toString());
            // The parsed fun is written back onto the component, then the component is switched to
            // its own type, which reloads it with that fun.
            this.viewAsController.handleSwitchTo((BasicTelbetixUIComponent) confField.getComp(), confField.getComp().getComponentType());

        }
    }

    /**
     * Evaluate if a fun (into a component) has the property of SetupParameter
     *
     * @param comp the component
     *
     * @return boolean true if has property SP
     */
    public boolean funHasSP(TelbetixUIComponent comp) {

        // True only when the parsed fun has a non-null, non-empty setup parameter.
        FUN fun = new FUNParser().parse(comp.getFun());

        if (fun.getSetupParametro() == null || fun.getSetupParametro().isEmpty()) {
            return false;
        }

        return true;
    }

    public String getFunSP(TelbetixUIComponent comp) {
        // Returns an empty string when there is no setup parameter; the fun is parsed again here
        // after funHasSP.
        String funSP = "";
        if (this.funHasSP(comp)) {
            FUN fun = new FUNParser().parse(comp.getFun());
            funSP = fun.getSetupParametro();
        }

        return funSP;
    }

    /**
     * Listen for close command to close the browser window
     */
    public void onVirtualActionCloseTab(@Observes CloseTabEvent event) {
        //FIXME quick and dirty hack
        RequestContext.getCurrentInstance().execute("window.close();");
    }

}
