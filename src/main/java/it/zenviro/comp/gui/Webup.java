/*
 * Holds the state of one page's user interface: the current top-level component, a history stack
 * of earlier components, optional dialog and slider-panel overlays, page variables, locale, menus
 * and open-dialog flags. Navigation runs through the history stack: pushHistory saves the current
 * component, and back fires destroy events, pops the stack through backHistory, rebuilds the main
 * object from the restored component's FUN, then fires notify, field, view, undo and FUN events.
 * Variable lookups try dynamic variables first, then the page's own map, then the parent variable
 * context. Many interface methods are inert here, returning null, false or "" or throwing
 * UnsupportedOperationException, so callers must not treat this root like an ordinary component.
 * Number separators and date patterns come from the page locale, unless a decimal-separator
 * variable is set.
 */
package it.zenviro.comp.gui;

import com.telbetix.annotation.CallBack;
import com.telbetix.annotation.CallBackPage;
import com.telbetix.comp.edt.EDT;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;
import com.telbetix.debug.DebugInfoType;
import com.telbetix.event.ComponentRemovedEvent;
import com.telbetix.event.ExecuteDynamismEvent;
import com.telbetix.field.FieldNotify;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.expressions.DynamicVariable;
import com.telbetix.menu.MainMenu;
import com.telbetix.menu.TopBarMenu;
import com.telbetix.notify.Notify;
import com.telbetix.setup.wizard.SetupWizard;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.toolbar.ToolbarState;
import com.telbetix.util.TelbetixMap;
import com.telbetix.webui.ComponentDestroyed;
import com.telbetix.webui.ComponentRemoved;
import com.telbetix.webui.EmulatorUndo;
import com.telbetix.webui.SelFirstEvent;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.ifl.IflFunExec;
import it.zenviro.comp.inputpanel.ConfiguratorField;
import it.zenviro.comp.inputpanel.MultipleConfiguratorField;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.comp.spl.HeaderSpotlight;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.emulator.EmulationRequest;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FieldHelper;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Stack;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PreDestroy;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.StringUtils;

/**
 * It represents the root element of a full webUP interface which contains all
 * the components that make up the user interface.
 *
 */
@XmlRootElement
public class Webup implements TelbetixUIComponent, IdentifiableComponentComposite, StylesContainer {

  private static final long serialVersionUID = 1L;
  /**
   * Shared prefix of the public keys below; each key is this prefix plus a suffix, so REQ_MODULE
   * is "*RequestModule".
   */
  private static final String REQUEST = "*Request";
  public static final String REQ_SFUNCTION = REQUEST + "SFunction";
  public static final String REQ_MODULE = REQUEST + "Module";
  public static final String REQ_VARS = REQUEST + "vars";
  public static final String REQ_DEVICETYPE = REQUEST + "DEVICETYPE";
  public static final String REQ_LOCALADDRESS = REQUEST + "localAddress";
  public static final String REQ_LOCALPORT = REQUEST + "localPort";
  public static final String REQ_LOCALNAME = REQUEST + "localName";
  public static final String REQ_REMOTEUSER = REQUEST + "remoteUser";
  public static final String REQ_REMOTEADDRESS = REQUEST + "remoteAddress";
  public static final String REQ_REMOTEHOST = REQUEST + "remoteHost";
  public static final String REQ_REMOTEPORT = REQUEST + "remotePort";
  public static final String REQ_CONTEXTPATH = REQUEST + "contextPath";

  /**
   * Holds the message, stack-trace text and type of the last error; it is an inner class, so each
   * instance belongs to one Webup. setLastError creates it, and closing the error dialog drops it.
   */
  public class WebupError {

    private String message;
    private String stackTrace;
    private String type;

    public WebupError(String message, String stackTrace, String type) {
      this.message = message;
      this.stackTrace = stackTrace;
      this.type = type;
    }

    public String getMessage() {
      return message;
    }

    public String getStackTrace() {
      return stackTrace;
    }

    public String getType() {
      return type;
    }

  }

  /**
   * The page's own variables, the first place getContextVariableValue looks before it falls back
   * to the parent variable context.
   */
  private final Map<String, String> variables = new TelbetixMap();
  /**
   * Constant identity of the page, returned by getOid and getKey and printed by toString; setOid
   * throws, so it cannot be changed.
   */
  private final String key = "webup";
  /**
   * Returned by getOTitle; it is unrelated to getTitle, which is derived from the main Scheda.
   */
  private final String title = "webup_title";
  private String initXml;
  /**
   * May be null until set; getComponent replaces null with an UnknownComponent, so read it through
   * the getter.
   */
  private TelbetixUIComponent component;
  private Dialog dialog;
  private SliderPanel sliderPanel;
  /**
   * Routes getActiveComponent to the dialog only when a dialog object is also set.
   */
  private boolean dialogMode = false;
  private boolean panelEnabled = false;
  private boolean debug;
  private boolean helpMode;
  /**
   * Three-state flag: null means no forcing either way.
   */
  private Boolean dashboardModeForced = null;
  /**
   * Cache for getUserDec: null means not yet fetched, and "" records that the DAO returned
   * nothing, so the DAO is not asked again.
   */
  private String userDec = null;
  private TelbetixObject user;
  /**
   * When non-empty, this overrides the locale for both the decimal and the grouping separator.
   */
  private String decimalSeparatorByVar;
  /**
   * Exposed as the live map by getSetupMap, so callers fill it directly.
   */
  private final Map<SetupKey, Setup> setupMap = new HashMap<>();
  @Inject
  private Instance<FunUtilityDAO> funUtilityDAO;
  @Inject
  private Event<ExecuteDynamismEvent> dynamismEvent;
  private Map<String, Map<String, String>> styles = new HashMap<>();
  /**
   * The top is expected to be the current component and the bottom the first page shown;
   * hasHistory needs at least two entries before back can pop.
   */
  private final Stack<TelbetixUIComponent> history = new Stack<>();
  /**
   * Queue of components waiting for their automatic dynamisms; executeAutoDynamisms drains it.
   */
  private final List<TelbetixUIComponent> autodynamismcomponents = new LinkedList<>();
  private UIPopup uiPopup;
  private boolean loaded;
  private MainMenu mainMenu;
  private TopBarMenu topBarMenu;
  private TelbetixObject mainObject;
  /**
   * FUN string of the page, written by setFun and by updateMainObject; empty until then.
   */
  private String webupfun = "";
  /**
   * Open/closed flags for the page dialogs; only their getters and setters read or write them.
   */
  private boolean treeDialogOpened = false;
  private boolean searchDialogOpened = false;
  private boolean searchFltMatDialogOpened = false;
  private boolean debugDialogOpened = false;
  private boolean errorDialogOpened = false;
  private boolean imgZoomDialogOpened = false;
  /**
   * Cleared whenever the error dialog is marked closed.
   */
  private WebupError lastError;
  /**
   * Page to fire through callBackEvent when back runs with no history left; hasCallBackPage
   * decides whether it is usable.
   */
  @Inject
  @CallBackPage
  private String callBackPageOnLogout;
  @Inject
  @CallBack
  private Event<String> callBackEvent;
  @Inject
  @ComponentDestroyed
  private Event<TelbetixUIComponent> componentDestroyedSource;
  @Inject
  @ComponentRemoved
  private Event<ComponentRemovedEvent> componentRemovedSource;
  @Inject
  @IflFunExec
  private Event<TelbetixUIComponent> iflFunEvent;
  @Inject
  @Notify
  private Event<TelbetixUIComponent> notifyEvent;
  @Inject
  private Instance<SchedaDAO> instanceSchedaDAO;
  @Inject
  @DataUpdate
  private Event<IdentifiableComponent> dataUpdateEvent;
  @Inject
  private Instance<ComponentManager> componentManagerInstance;
  @Inject
  private Event<SelFirstEvent> selFirstSource;
  @Inject
  @ViewUpdate
  private Event<IdentifiableComponent> viewUpdateEvent;
  @Inject
  @EmulatorUndo
  private Event<TelbetixUIComponent> emulatorUndoEvent;
  @Inject
  @FieldNotify
  private Event<String> fieldNotifyEvent;
  /**
   * current configurator
   */
  private ConfiguratorField workingConfigurator;
  private MultipleConfiguratorField multiConfigField;
  private Locale locale = Locale.getDefault();
  private HeaderSpotlight spl;
  private VariableContext vc;
  private String idsToNotifyOnClose;
  private SetupWizard setupWizard;
  private GraphicSetup graphicSetup;
  private EDT xED;
  private TelbetixTreeNode plusNode = null;
  private TelbetixTreeNode appNode = null;
  private TelbetixTreeNode conapNode = null;
  private Boolean aCiecheServiceExists;
  /**
   * A null value is read as false by isHardRefreshInProgress.
   */
  private Boolean hardRefreshInProgress;

  public TelbetixObject getUser() {
    return user;
  }

  public void setUser(TelbetixObject user) {
    this.user = user;
  }

  /**
   * The page root carries no dynamisms of its own, so adding one is rejected.
   */
  @Override
  public void addDynamism(Dynamism dynamism) {
    throw new UnsupportedOperationException();
  }

  @Override
  public String addExtendedDebug(String debug) {
    throw new UnsupportedOperationException("Not supported yet.");
  }
  
  /**
   * Registration order is kept and is the order in which the events fire later.
   */
  public void addAutoDynamismComponent(TelbetixUIComponent comp) {
    autodynamismcomponents.add(comp);
  }
  
  /**
   * Copies the queue and clears it before firing. A component queued again by an observer during
   * firing waits for the next call instead of changing the list being iterated.
   */
  public void executeAutoDynamisms() {
    List<TelbetixUIComponent> tmpList = new LinkedList<>();
    tmpList.addAll(autodynamismcomponents);
    autodynamismcomponents.clear();
    tmpList.forEach(comp -> dynamismEvent.fire(new ExecuteDynamismEvent(comp)));
  }

  /**
   * Leaves the current page and returns to the previous history entry. The destroy event fires for
   * the current component and, if it is a Dyn, also for its delegate; c then refers to that
   * delegate, which is also the component passed to the emulator undo event. The FUN event gets
   * the restored component.
   */
  public void back(boolean updateView) {
    TelbetixUIComponent c = getWebup().getComponent();
    getComponentDestroyedSource().fire(c);
    if (ComponentType.DYN.equals(c.getComponentType())) {
      c = ((Dyn) c).getDelegate();
      getComponentDestroyedSource().fire(c);
    }
    // The pop must come before updateMainObject, so the main object is rebuilt from the restored
    // component and not from the one being left.
    backHistory();
    updateMainObject();
    getNotifyEvent().fire(getActiveComponent());
    notifyField();
    // backToFirst passes false, so the view is not redrawn at each intermediate step.
    if (updateView) {
      updateView();
    }
    emulatorUndoEvent.fire(c);
    iflFunEvent.fire(getComponent());
  }

  /**
   * With history [A, B], B is unzoomed and popped, and A becomes the current component. With one
   * entry or none, nothing is popped, and if a valid callback page exists its path is fired
   * through the callback event instead.
   */
  public void backHistory() {
    if (hasHistory()) {
      if (history.peek() != null) {
        history.peek().setZoomed(false);
      }
      history.pop();
      setComponent(history.peek());
    } else if (hasCallBackPage()) {
      getCallBackEvent().fire(getCallBackPageOnLogout());
    }
  }

  /**
   * Runs on bean destruction as well as on direct calls. It calls back(false) until one entry
   * remains; each call pops exactly once because size is above one inside the loop, and every step
   * fires the full set of back events.
   */
  @PreDestroy
  public void backToFirst() {
    while (getHistory().size() > 1) {
      back(false);
    }
  }

  public TelbetixTreeNode getPlusNode() {
    return plusNode;
  }

  public void setPlusNode(TelbetixTreeNode plusNode) {
    this.plusNode = plusNode;
  }

  public TelbetixTreeNode getAppNode() {
    return appNode;
  }

  public void setAppNode(TelbetixTreeNode appNode) {
    this.appNode = appNode;
  }

  /**
   * Matches a Scheda by window id and any other component by key, returning the first match or
   * null. The special target "*home", compared case-insensitively, returns the first Scheda found.
   * Stream order on a Stack runs from the bottom, so the oldest matching entry wins.
   */
  public TelbetixUIComponent isTargetInHistory(String target) {
    Optional<TelbetixUIComponent> comp;
    if (target.toLowerCase().contentEquals("*home")) {
      comp = history.stream().filter(c -> target != null && c instanceof Scheda).findFirst();
    } else {
      comp = history.stream().filter(c -> target != null
              && ((c instanceof Scheda && target.equals(((Scheda) c).getWinID())) || (!(c instanceof Scheda) && target.equals(c.getKey())))).findFirst();
    }
    return (comp != null && comp.isPresent()) ? comp.get() : null;
  }

  /**
   * Same matching rules as isTargetInHistory without the "*home" case, applied to the dialog's own
   * history; it expects a dialog to be set.
   */
  public TelbetixUIComponent isTargetInDialogHistory(String target) {
    Optional<TelbetixUIComponent> comp = dialog.getDialogHistory().stream().filter(c -> target != null
            && ((c instanceof Scheda && target.equals(((Scheda) c).getWinID())) || (!(c instanceof Scheda) && target.equals(c.getKey())))).findFirst();
    return (comp != null && comp.isPresent()) ? comp.get() : null;
  }

  /**
   * Same matching rules applied to the slider panel's history; it expects a slider panel to be
   * set.
   */
  public TelbetixUIComponent isTargetInPanelHistory(String target) {
    Optional<TelbetixUIComponent> comp = sliderPanel.getDialogHistory().stream().filter(c -> target != null
            && ((c instanceof Scheda && target.equals(((Scheda) c).getWinID())) || (!(c instanceof Scheda) && target.equals(c.getKey())))).findFirst();
    return (comp != null && comp.isPresent()) ? comp.get() : null;
  }

  /**
   * Picks the calculation mode by testing the variable's flags in a fixed order: custom
   * calculation, specific internal service (key and service spec), variable manager (value, or key
   * when value is null), object manager. A null variable or an unrecognized mode gives null; the
   * latter is also logged as an error.
   */
  private String calculateDynamicVariable(
          DynamicVariable variable) {

    String value = null;
    if (variable != null) {
      LOGGER.trace("Dynamic variable ''{}'' in {}", variable.getKey(), toString());
      if (variable.isCustomCalculation()) {
        value = resolveDynamicVariableWithCustomCalculation(variable);
      } else if (variable.isFromSpecificInternalService()) {
        value = getFunUtilityDAO().getInternalServiceVariableValue(variable.getKey(), variable.getServiceSpec());
      } else if (variable.isFromVariableManagerInternalService()) {
        value = getFunUtilityDAO().getVariableValue((variable.getValue() != null) ? variable.getValue() : variable.getKey());
      } else if (variable.isFromObjectManagerInternalService()) {
        String sVariable = (variable.getValue() != null) ? variable.getValue() : variable.getKey();
        // Drops the first four characters, the length of the "OAV:" prefix, whatever they are. For
        // "OAV:A;B;C;D" this leaves "A;B;C;D", which splits into four tokens: A, B and C build the
        // object and D names the attribute passed to getOAV.
        sVariable = sVariable.substring("OAV:".length());
        String[] sVariableTokens = sVariable.split(";");
        TelbetixObject oav = getFunUtilityDAO().getOAV(new TelbetixObject(sVariableTokens[0], sVariableTokens[1], sVariableTokens[2]),
                sVariableTokens[3]);
        // A null OAV result leaves the value null; otherwise the object's code is the value.
        if (oav != null) {
          value = oav.getCodice();
        }
      } else {
        LOGGER.error("Dynamic variable ''{}'' not calculated because calculation mode is not recognized!!!", variable.getKey());
      }
    }
    return value;
  }

  /**
   * Handles only the enum constants listed; any other constant returns null.
   */
  String resolveDynamicVariableWithCustomCalculation(
          DynamicVariable variable) {

    String value = null;
    switch (variable) {
      case NOW:
        // Formats the current time in the JVM default time zone, for example "14:05:09".
        value = new SimpleDateFormat("HH:mm:ss").format(new Date());
        break;
      case NOWMILLIS:
        value = String.valueOf(System.currentTimeMillis());
        break;
      case WINID:
        value = getWinID();
        break;
      case USER_DEC:
        // The page context, or its parent, can override the user value; only a null or empty
        // result falls back to the cached value from getUserDec.
        value = getContextVariableValue(variable.getKey());
        if (value == null || value.equals("")) {
          value = getUserDec();
        }
        break;
    }

    return value;
  }
  
  /**
   * Get the WINID (ATTR value) of the current component if it is a Scheda,
   * otherwise the key of the current component.
   * @return winID for a Scheda, the component key otherwise
   */
  String getWinID() {
    // getComponent never returns null, so the key branch always has a component to ask.
    String value = null;
    if (getComponent() instanceof Scheda) {
      value = ((Scheda) getComponent()).getWinID();
    } else {
      value = getComponent().getKey();
    }
    return value;
  }

  /**
   * Leaves the current component in place, so afterwards hasHistory is false and back goes to the
   * callback page, if any.
   */
  public void clearHistory() {
    history.clear();
  }

  @Override
  public Stream<IdentifiableComponent> descendantsStream() {
    // Puts the page itself first, followed by everything the current component reports.
    return Stream.concat(Stream.of(this), getComponent().descendantsStream());
  }

  @Override
  public boolean existsAndNotEmptyAttr(SetupFieldType setupFieldType) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean existsAndNotEmptyAttribute(SetupKey setupKey, String attribute) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean existsAndNotEmptyAttribute(String attribute) {
    throw new UnsupportedOperationException();
  }

  /**
   * An EXD component is itself the main Scheda. Any other component yields its section's parent
   * only when the section, its components list and that parent are all non-null; otherwise the
   * result is null.
   */
  private Scheda extractMainScheda(TelbetixUIComponent current) {
    Scheda mainScheda = null;
    if (current != null) {
      if (ComponentType.EXD.equals(current.getComponentType())) {
        mainScheda = (Scheda) current;
      } else if (current.getSection() != null && (current.getSection().components != null) && (null != current.getSection().getParentComponent())) {
        mainScheda = current.getSection().getParentComponent();
      }
    }
    return mainScheda;
  }

  public String findValue(String name) {
    return getVariableValue(name);
  }

  /**
   * Pops the history until its top is the current component.
   *
   */
  public void fixHistory() {
    // Entries are compared by key, not identity. If no entry matches the current component, the
    // loop empties the whole stack.
    while ((!getHistory().isEmpty()) && (!getComponent().getKey().equals(getHistory().peek().getKey()))) {
      getHistory().pop();
    }
  }

  /**
   * After fixHistory aligns the top with the current component, this pops that entry too, so the
   * previous page becomes the top.
   */
  public void removeFromHistory() {

    fixHistory();

    if (!getHistory().isEmpty()) {
      getHistory().pop();
    }

  }

  @Override
  public List<Action> getActions() {
    return null;
  }

  public List<TelbetixUIComponent> getAutodynamismcomponents() {
    return autodynamismcomponents;
  }
  
  /**
   * getParent always returns null here, so the list holds only this page.
   */
  @Override
  public List<TelbetixUIComponent> getAncestors() {
    List<TelbetixUIComponent> components = new LinkedList<>();
    components.add(this);
    for (TelbetixUIComponent c = getParent(); c != null; c = c.getParent()) {
      components.add(c);
    }
    return components;
  }

  /**
   * Uses the current component's conap, or "" when it is null.
   */
  public String getApplicationContext() {
    String context = getComponent().getConap();
    return (context != null) ? context : "";
  }

  @Override
  public String getAttributeValue(ComponentType type, String attribute) {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getAttributeValue(String attribute) {
    throw new UnsupportedOperationException();
  }

  @XmlTransient
  public Event<String> getCallBackEvent() {
    return callBackEvent;
  }

  public String getCallBackPageOnLogout() {
    return callBackPageOnLogout;
  }

  @Override
  public String getClassId() {
    return "";
  }

  /**
   * The fallback is stored, so repeated calls return the same UnknownComponent until setComponent
   * replaces it; setting null brings back a fresh one on the next call.
   */
  public TelbetixUIComponent getComponent() {
    if (null == component) {
      component = new UnknownComponent();
    }
    return component;
  }

  /**
   * Compares by key, so a different instance with the same key also counts as the main component.
   */
  public boolean isMainComponent(TelbetixUIComponent comp) {
    return comp != null && getComponent().getKey().equals(comp.getKey());
  }

  public Instance<ComponentManager> getComponentManagerInstance() {
    return componentManagerInstance;
  }

  public Event<TelbetixUIComponent> getComponentDestroyedSource() {
    return componentDestroyedSource;
  }

  @Override
  public ComponentType getComponentType() {
    return ComponentType.WUP;
  }

  @Override
  public ContextType getContextType() {
    return ContextType.WUP;
  }

  public Event<IdentifiableComponent> getDataUpdateEvent() {
    return dataUpdateEvent;
  }

  /**
   * Retrieve the date pattern from the Locale.
   *
   * @return A string representing the date pattern for the provided Locale.
   */
  public String getDatePatternByLocale() {
    // Uses the SHORT style and casts to SimpleDateFormat, which the locale's date format must be.
    // The result uses the locale's localized pattern letters, not the ASCII ones.
    DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, getLocale());
    SimpleDateFormat f = (SimpleDateFormat) format;
    return f.toLocalizedPattern();
  }

  /**
   * Retrieve the not localized date pattern for the Locale of Webup.
   *
   * @return A string representing the date pattern for the Locale of Webup.
   */
  public String getNotLocalizedDatePatternByLocale() {
    return FieldHelper.getNotLocalizedDatePatternByLocale(getLocale());
  }

  /**
   * Retrieve the not localized date pattern for the Locale of Webup, with the year taken from the pattern of the field's TelbetixObject.
   *
   * @return A string representing the date pattern for the provided field.
   */
  public String getNotLocalizedDatePatternByLocaleForInputField(InputField field) {
    return getNotLocalizedDatePatternByLocale(field.getTelbetixObject());
  }

  /**
   * Takes the span from the first to the last 'y' of the object's pattern and puts it in place of
   * each "yy" in the locale pattern. For example, an object pattern "dd/MM/yyyy" gives "yyyy",
   * turning "dd/MM/yy" into "dd/MM/yyyy". An object pattern is only used if it contains a 'y';
   * with a null pattern the locale pattern is returned unchanged.
   */
  public String getNotLocalizedDatePatternByLocale(TelbetixObject obj) {
    String datePatternFromTelbetixObject = getDatePatternByTelbetixObject(obj);
    String datePatternNotLocalized = getNotLocalizedDatePatternByLocale();
    if (datePatternFromTelbetixObject != null) {
      String yearPattern = datePatternFromTelbetixObject.substring(datePatternFromTelbetixObject.indexOf("y"), datePatternFromTelbetixObject.lastIndexOf("y") + 1);
      datePatternNotLocalized = datePatternNotLocalized.replace("yy", yearPattern);
    }
    return datePatternNotLocalized;
  }

  /**
   * Try to extract a date pattern from the informations of TelbetixObject passed as param.
   *
   * @param obj (TelbetixObject)
   * @return A string representing the date pattern for the provided TelbetixObject.
   */
  public String getDatePatternByTelbetixObject(TelbetixObject obj) {
    return getDatePatternByTelbetixObject(obj, getLocale());
  }

  /**
   * Try to extract a date pattern from the informations of TelbetixObject passed as param.
   *
   * @param obj (TelbetixObject)
   * @return A string representing the date pattern for the provided TelbetixObject.
   */
  public static String getDatePatternByTelbetixObject(TelbetixObject obj, Locale locale) {
    return FieldHelper.getDatePatternByTelbetixObject(obj, locale);
  }

  /**
   * Passes a null locale to the pattern lookup; a blank or null pattern gives a null format rather
   * than an exception.
   */
  public static SimpleDateFormat getSimpleDateFormatFromTelbetixObject(TelbetixObject smeoupObj) {
    String datePatternStr = getDatePatternByTelbetixObject(smeoupObj, null);
    SimpleDateFormat sdf = null;
    if (StringUtils.isNotBlank(datePatternStr)) {
      sdf = new SimpleDateFormat(datePatternStr);
    }
    return sdf;
  }

  @Override
  public String getDebugInfo() {
    return null;
  }

  @Override
  public String getDefaultEvent() {
    throw new UnsupportedOperationException();
  }

  public Dialog getDialog() {
    return dialog;
  }

  public Event<SelFirstEvent> getSelFirstSource() {
    return selFirstSource;
  }

  @Override
  public List<Dynamism> getDynamisms() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<Dynamism> getDynamisms(String eventName) {
    return null;
  }

  @Override
  public EmulationRequest getEmulationRequest() {
    return null;
  }

  @Override
  public String getExtendedDebug() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public String getFieldID() {
    return null;
  }

  @Override
  public String getFun() {
    return webupfun;
  }

  FunUtilityDAO getFunUtilityDAO() {
    // Resolves through the CDI Instance on every call instead of caching the DAO.
    return funUtilityDAO.get();
  }

  public GraphicSetup getGraphicSetup() {
    return graphicSetup;
  }

  public Stack<TelbetixUIComponent> getHistory() {
    return history;
  }

  @Override
  public String getIco() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public List<IdentifiableComponent> getIdentifiableComponents() {
    // The current component is the only direct child reported.
    List<IdentifiableComponent> l = new LinkedList<>();
    l.add(getComponent());
    return l;
  }

  public String getInitXml() {
    return initXml;
  }

  @Override
  public String getKey() {
    return getOid();
  }

  @Override
  public void setKey(String key) {
    setOid(key);
  }

  /**
   * Gets the @Locale for the Webup page. By default the JVM default locale is used.
   *
   * @return The locale.
   */
  public Locale getLocale() {
    return locale;
  }

  public MainMenu getMainMenu() {
    return mainMenu;
  }

  public TopBarMenu getTopBarMenu() {
    return topBarMenu;
  }

  public TelbetixObject getMainObject() {
    return mainObject;
  }

  @Override
  public List<TelbeTixMessage> getMessages() {
    throw new UnsupportedOperationException();
  }

  /**
   * Return a pattern in the format by default for JS Date components.
   *
   * @return the default date pattern for JS Date components
   */
  public String getMobileDatePattern() {
    // Fixed pattern independent of the page locale, for example "2024-03-15" style year-month-day
    // text.
    return "yyyy-MM-dd";
  }

  public MultipleConfiguratorField getMultiConfigField() {
    return multiConfigField;
  }

  @Override
  public String getOid() {
    return key;
  }

  @Override
  public String getOTitle() {
    return title;
  }

  @Override
  public TelbetixUIComponent getParent() {
    return null;
  }

  @Override
  public VariableContext getParentVariableContext() {
    return vc;
  }

  @Override
  public Integer getRefreshSeconds() {
    return null;
  }

  @Override
  public String getResolvedAttributeValue(ComponentType type, String attribute) {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getResolvedAttributeValue(SetupKey k, String attribute) {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getResolvedAttributeValue(SetupKey k, String attributeName, VariableContext ctx) {
    return null;
  }

  @Override
  public String getResolvedAttributeValue(String attribute) {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getResolvedAttributeValue(String attributeName, VariableContext ctx) {
    return null;
  }

  @Override
  public String getResolvedAttrValue(SetupFieldType setupFieldType) {
    throw new UnsupportedOperationException();
  }

  public Instance<SchedaDAO> getInstanceSchedaDAO() {
    return instanceSchedaDAO;
  }

  @Override
  public Section getSection() {
    return null;
  }

  @Override
  public Setup getSetup() {
    return null;
  }

  public Map<SetupKey, Setup> getSetupMap() {
    return setupMap;
  }

  public SetupWizard getSetupWizard() {
    return setupWizard;
  }

  /**
   * Created on first use and linked back to this page, so all later calls share the same instance.
   */
  public HeaderSpotlight getSpl() {
    if (spl == null) {
      spl = new HeaderSpotlight();
      spl.setWebup(this);
    }
    return spl;
  }

  @Override
  public String getStyleClass() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public Map<String, Map<String, String>> getStyles() {
    return styles;
  }

  /**
   * Copies the style names and sorts them in natural String order, for example {"b", "a"} gives
   * ["a", "b"].
   */
  public List<String> getStyleNames() {
    return new ArrayList<String>(getStyles().keySet())
            .stream()
            .sorted((name1, name2) -> name1.compareTo(name2))
            .collect(Collectors.toList());
  }

  @Override
  public List<StylesContainer> getStylesContainerAncestors() {
    return null;
  }

  @Override
  public String getSubNote() {
    return null;
  }

  @Override
  public String getTitle() {
    // Gives the main Scheda's complete title, or "" when extractMainScheda finds none.
    Scheda main = extractMainScheda(getComponent());
    return (main != null) ? main.getCompleteTitle() : "";
  }

  public Scheda getMainScheda() {
    return extractMainScheda(getComponent());
  }

  @Override
  public ToolbarState getToolState() {
    return null;
  }

  @Override
  public String getPageBreak() {
    return null;
  }

  @Override
  public UIPopup getUIPopup() {
    return uiPopup;
  }

  /**
   * Fetched from the DAO at most once per page; a null answer is stored as "" so later calls skip
   * the DAO.
   */
  public String getUserDec() {
    if (null == userDec) {
      userDec = getFunUtilityDAO().getUserDec();
      if (userDec == null) {
        userDec = "";
      }
    }
    return userDec;
  }

  Event<IdentifiableComponent> getViewUpdateEvent() {
    return viewUpdateEvent;
  }

  /**
   * The list order, this page and then the parent context when set, matches the order used by
   * getContextVariableValue.
   */
  @Override
  public List<VariableContext> getVariableContextAnchestors() {
    List<VariableContext> l = new LinkedList<>();
    l.add(this);
    if (vc != null) {
      l.add(vc);
    }
    return l;
  }

  @Override
  public Map<String, String> getVariables() {
    return variables;
  }

  /**
   * Names that isDynamicVariable accepts are computed through DynamicVariable.getByKey each time;
   * every other name is looked up in the page context and then its parent.
   */
  public String getVariableValue(String variableName) {
    if (isDynamicVariable(variableName)) {
      return calculateDynamicVariable(DynamicVariable.getByKey(variableName));
    }
    return getContextVariableValue(variableName);
  }

  /**
   * Falls back to the parent only when the local value is null, so a local empty string hides a
   * parent value. The fallback expects a parent context to be set.
   */
  private String getContextVariableValue(String variableName) {
    String var = getVariables().get(variableName);
    if (var == null) {
      var = getParentVariableContext().get(variableName);
    }
    return var;
  }

  @Override
  public Webup getWebup() {
    return this;
  }

  public ConfiguratorField getWorkingConfigurator() {
    return workingConfigurator;
  }

  /**
   * Usable only when non-empty and not ending in either login page name; for example
   * "/app/webuplogin.jsf" gives false.
   */
  public boolean hasCallBackPage() {
    String page = getCallBackPageOnLogout();
    return (page != null) && !page.isEmpty() && !page.endsWith("/webuplogin.jsf") && !page.endsWith("/webuplogin_01.jsf");
  }

  @Override
  public boolean hasDynamisms() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public boolean hasHistory() {
    return history.size() > 1;
  }

  public boolean isDebug() {
    return debug;
  }

  /**
   * Both the flag and a non-null dialog are needed; either one alone leaves the main component
   * active.
   */
  public boolean isDialogEnabled() {
    return dialogMode && (null != getDialog());
  }

  @Override
  public boolean isLoaded() {
    return loaded;
  }

  @Override
  public boolean isInDialog() {
    return false;
  }

  /**
   * Fires the active component's field id only when it is non-null.
   */
  public void notifyField() {
    TelbetixUIComponent comp = getActiveComponent();
    Optional.ofNullable(comp.getFieldID()).ifPresent(id -> fieldNotifyEvent.fire(id));
  }

  /**
   * getComponent never returns null, so this always pushes, using an UnknownComponent when none is
   * set; pushing the same component twice adds a duplicate entry.
   */
  public void pushHistory() {
    if (getComponent() != null) {
      history.push(getComponent());
    }
  }

  @Override
  public void setActions(List<Action> actions) {
  }

  public void setCallBackEvent(Event<String> callBackEvent) {
    this.callBackEvent = callBackEvent;
  }

  public void setCallBackPageOnLogout(String callBackPageOnLogout) {
    this.callBackPageOnLogout = callBackPageOnLogout;
  }

  public void setComponent(TelbetixUIComponent component) {
    this.component = component;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public void setDialog(Dialog dialog) {
    this.dialog = dialog;
  }

  public void setDialogEnabled(boolean dialogMode) {
    this.dialogMode = dialogMode;
  }

  @Override
  public void setDynamisms(List<Dynamism> dynamisms) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setEmulationRequest(EmulationRequest emulationRequest) {
  }

  @Override
  public void setFieldID(String fieldID) {
  }

  @Override
  public void setFun(String fun) {
    // updateMainObject also calls this, so it is overwritten on every back.
    webupfun = fun;
  }

  void setFunUtilityDAO(Instance<FunUtilityDAO> funUtilityDAO) {
    this.funUtilityDAO = funUtilityDAO;
  }

  public void setGraphicSetup(GraphicSetup graphicSetup) {
    this.graphicSetup = graphicSetup;
  }

  @Override
  public void setIco(String ico) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public void setInitXml(String initXml) {
    this.initXml = initXml;
  }

  @Override
  public void setLoaded(boolean v) {
    loaded = v;
  }

  /**
   * Sets the @Locale for the Webup page.
   *
   * @param locale
   */
  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public void setMainMenu(MainMenu newMenu) {
    this.mainMenu = newMenu;
  }

  public void setTopBarMenu(TopBarMenu topBarMenu) {
    this.topBarMenu = topBarMenu;
  }

  public void setMainObject(TelbetixObject mainObject) {
    this.mainObject = mainObject;
  }

  public void setMultiConfigField(MultipleConfiguratorField multiConfigField) {
    this.multiConfigField = multiConfigField;
  }

  /**
   * setKey delegates here, so changing the key also throws.
   */
  @Override
  public void setOid(String id) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void setOTitle(String oTitle) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setTitle(String title) {
    throw new UnsupportedOperationException();
  }

  /**
   * @return the ids of the components to notify when the dialog opened by the last FUN closes
   */
  public String getIdsToNotifyOnClose() {
    return idsToNotifyOnClose;
  }

  public void setIdsToNotifyOnClose(String idsToNotifyOnClose) {
    this.idsToNotifyOnClose = idsToNotifyOnClose;
  }

  public void setVc(VariableContext vc) {
    this.vc = vc;
  }

  @Override
  public void setParentComponent(Section aSection) {
  }

  @Override
  public void setSetup(Setup setup) {
    throw new UnsupportedOperationException();
  }

  public void setSetupWizard(SetupWizard setupWizard) {
    this.setupWizard = setupWizard;
  }

  public void setSpl(HeaderSpotlight spl) {
    this.spl = spl;
  }

  @Override
  public void setStyleClass(String styleClass) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void setStyles(Map<String, Map<String, String>> styles) {
    // Replaces the whole map; getStyles then returns the caller's instance.
    this.styles = styles;
  }

  @Override
  public void setSubNote(String subNote) {
  }

  @Override
  public void setToolState(ToolbarState toolState) {
  }

  @Override
  public void setPageBreak(String pageBreak) {
  }

  @Override
  public void setUIPopup(UIPopup p) {
    uiPopup = p;
  }

  @Override
  public void setWebup(Webup webup) {
  }

  public void setWorkingConfigurator(
          ConfiguratorField workingConfigurator) {
    this.workingConfigurator = workingConfigurator;
  }

  public void toggleDebug() {
    debug = !debug;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Webup{");
    sb.append("key=").append(key);
    sb.append('}');
    return sb.toString();
  }

  @Override
  public void setBackgroundURL(String backgroundURL) {

  }

  @Override
  public String getBackgroundURL() {
    return null;
  }

  @Override
  public void setImageRepeat(String imageRepeat) {

  }

  @Override
  public String getImageRepeat() {
    return null;
  }

  @Override
  public void setImageCenter(String imageCenter) {

  }

  @Override
  public String getImageCenter() {
    return null;
  }

  @Override
  public void setImageSize(String imageSize) {

  }

  @Override
  public String getImageSize() {
    return null;
  }

  @Override
  public void setImageTop(String imageTop) {

  }

  @Override
  public String getImageTop() {
    return null;
  }

  @Override
  public void setImageLeft(String imageLeft) {

  }

  @Override
  public String getImageLeft() {
    return null;
  }

  @Override
  public String getShowViewAs() {
    return null;
  }

  @Override
  public void setShowViewAs(String showViewAs) {
  }

  @Override
  public String getComponentSwitch() {
    return null;
  }

  @Override
  public void setComponentSwitch(String componentSwitch) {
  }

  @Override
  public String getExpandButton() {
    return null;
  }

  @Override
  public String getRefreshButton() {
    return null;
  }

  public void onComponentDestroyed(
          @Observes
          @ComponentDestroyed TelbetixUIComponent c) {
    // Handles the destroy events fired by back. The event starts with destroyed false and becomes
    // true only when the graphic mode parsed from the FUN of the last element of the component's
    // ancestor list starts with "SFI"; the component is then attached and the removal event fired.
    ComponentRemovedEvent ev = new ComponentRemovedEvent();
    ev.setDestroyed(false);
    List<? extends TelbetixUIComponent> ancestors = c.getAncestors();
    FUN funparsed = new FUNParser().parse(ancestors.get(ancestors.size() - 1).getFun());
    String mod = funparsed.getGraphicMode();
    if (mod != null && mod.startsWith("SFI")) {
      ev.setDestroyed(true);
    }
    ev.setCompRef(c);
    componentRemovedSource.fire(ev);
  }

  @Override
  public void setExpandButton(String expandButton) {

  }

  @Override
  public void setRefreshButton(String refreshButton) {

  }

  void setSelfFirstSource(
          Event<SelFirstEvent> selFirstSource) {
    this.selFirstSource = selFirstSource;
  }

  void setInstanceSchedaDAO(
          Instance<SchedaDAO> instanceSchedaDAO) {
    this.instanceSchedaDAO = instanceSchedaDAO;
  }

  void setComponentManagerInstance(
          Instance<ComponentManager> componentManagerInstance) {
    this.componentManagerInstance = componentManagerInstance;
  }

  void setComponentDestroyedSource(
          Event<TelbetixUIComponent> componentDestroyedSource) {
    this.componentDestroyedSource = componentDestroyedSource;
  }

  void setDataUpdateEvent(
          Event<IdentifiableComponent> dataUpdateEvent) {
    this.dataUpdateEvent = dataUpdateEvent;
  }

  void setViewUpdateEvent(
          Event<IdentifiableComponent> viewUpdateEvent) {
    this.viewUpdateEvent = viewUpdateEvent;
  }

  /**
   * Parses the current component's FUN, stores the raw FUN string on the page, and takes the first
   * object of the parsed FUN as the new main object, even when that is null.
   */
  public void updateMainObject() {
    FUNParser fp = new FUNParser();
    FUN fun = fp.parse(getComponent().getFun());
    setFun(getComponent().getFun());
    TelbetixObject newMainObject = fun.getTelbetixObjs(0);
    setMainObject(newMainObject);
  }

  public void updateView() {
    // The page itself is the payload, so observers refresh the whole view.
    getViewUpdateEvent().fire(getWebup());
  }

  public Event<TelbetixUIComponent> getIflFunEvent() {
    return iflFunEvent;
  }

  /**
   * Priority is dialog (when enabled and set), then slider panel, then the main component.
   */
  public TelbetixUIComponent getActiveComponent() {
    if (isDialogEnabled()) {
      return getDialog().getComponent();
    } else if (isPanelEnabled()) {
      return getSliderPanel().getComponent();
    } else {
      return getComponent();
    }
  }

  public Event<TelbetixUIComponent> getNotifyEvent() {
    return notifyEvent;
  }

  @Override
  public TelbetixUIComponent getDelegator() {
    return null;
  }

  @Override
  public void setDelegator(TelbetixUIComponent delegator) {
  }

  @Override
  public TelbetixUIComponent getDelegate() {
    return null;
  }

  @Override
  public void setDelegate(TelbetixUIComponent newDelegate) {
  }

  @Override
  public Map<String, String> getToolTemplate() {
    return null;
  }

  @Override
  public void setToolTemplate(Map<String, String> toolTemplate) {
  }

  @Override
  public String getUserSetupContext() {
    return "";
  }

  @Override
  public Map<SetupKey, SetupEntry> getDefaultSetup() {
    return null;
  }

  @Override
  public void setDefaultSetup(SetupEntry entry) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isShowLoading() {
    return false;
  }

  @Override
  public Boolean isShowMdv() {
    return false;
  }

  @Override
  public boolean isSpeechEnabled() {
    return false;
  }

  @Override
  public void setSpeechEnabled(boolean speechEnabled) {
  }

  public EDT getEditor() {
    return xED;
  }

  public void setEditor(EDT xED) {
    this.xED = xED;
  }

  /**
   * True only when the current FUN has a first object whose type is not blank after trimming.
   */
  public boolean renderGlobalChangeObjFunBtn() {
    if (getComponent() == null) {
      return false;
    } else {
      FUN fun = new FUNParser().parse(getComponent().getFun());
      if (fun.getTelbetixObjs(0) != null) {
        return !fun.getTelbetixObjs(0).getTipo().trim().isEmpty();
      } else {
        return false;
      }
    }
  }

  @Override
  public boolean isZoomed() {
    return false;
  }

  @Override
  public void setZoomed(boolean zoomed) {
  }

  @Override
  public boolean isHideF13filters() {
    return false;
  }

  @Override
  public void setHideF13filters(boolean hideF13filters) {
  }

  @Override
  public boolean isDraggable() {
    return false;
  }

  @Override
  public boolean isDraggableSelection() {
    return false;
  }

  @Override
  public Boolean isDynamicSub() {
    // The page is in no section, so it is never a sub-component of one.
    return false;
  }

  @Override
  public boolean isHideObjFilters() {
    return false;
  }

  @Override
  public DebugInfoType getDebugInfoType() {
    return null;
  }

  @Override
  public void setDebugInfoType(DebugInfoType debugInfoType) {
  }

  public void toggleHelpMode() {
    // Flips the flag through the setter and getter, so any override of those is honored.
    setHelpMode(!isHelpMode());
  }

  public boolean isHelpMode() {
    return helpMode;
  }

  public void setHelpMode(boolean helpMode) {
    this.helpMode = helpMode;
  }

  public boolean isPanelEnabled() {
    return panelEnabled;
  }

  public void setPanelEnabled(boolean panelEnabled) {
    this.panelEnabled = panelEnabled;
  }
  
  public SliderPanel getSliderPanel() {
    return sliderPanel;
  }

  public void setSliderPanel(SliderPanel sliderPanel) {
    this.sliderPanel = sliderPanel;
  }

  @Override
  public boolean isRefreshOnClick() {
    return false;
  }

  @Override
  public String getBorder() {
    return null;
  }

  @Override
  public void setBorder(String border) {
  }

  @Override
  public List<TelbeTixMessage> getCompMessages() {
    return null;
  }

  @Override
  public String getDropMode() {
    return null;
  }

  @Override
  public String getBackgroundColor() {
    return null;
  }

  @Override
  public void setBackgroundColor(String backgroundColor) {
  }

  public Boolean getaCiecheServiceExists() {
    return aCiecheServiceExists;
  }

  public void setaCiecheServiceExists(Boolean aCiecheServiceExists) {
    this.aCiecheServiceExists = aCiecheServiceExists;
  }

  @Override
  public String getCacheEnabled() {
    return "No";
  }

  @Override
  public void setCacheEnabled(String cacheEnabled) {
  }

  @Override
  public boolean isKupUnloaded() {
    return false;
  }

  @Override
  public void setKupUnloaded(boolean unloaded) {
  }

  public Boolean getDashboardModeForced() {
    return dashboardModeForced;
  }

  public void setDashboardModeForced(Boolean dashboardModeForced) {
    this.dashboardModeForced = dashboardModeForced;
  }

  public TelbetixTreeNode getConapNode() {
    return conapNode;
  }

  public void setConapNode(TelbetixTreeNode conapNode) {
    this.conapNode = conapNode;
  }

  /**
   * Get the decimal separator in according with the Locale of Webup.
   *
   * @return the decimal separator
   */
  private String getDecimalSeparatorByLocale() {
    // The "" concatenation turns the separator char into a String.
    DecimalFormat nf = (DecimalFormat) DecimalFormat.getInstance(getLocale());
    return "" + nf.getDecimalFormatSymbols().getDecimalSeparator();
  }

  /**
   * Get the Grouping separator in according with the Locale of Webup.
   *
   * @return the grouping separator
   */
  private String getGroupingSeparatorByLocale() {
    DecimalFormat nf = (DecimalFormat) DecimalFormat.getInstance(getLocale());
    return "" + nf.getDecimalFormatSymbols().getGroupingSeparator();
  }

  /**
   * Get the decimal separator of the Webup in according with the Locale or a specific value initialized in webup.
   *
   * @return The string representing the decimal separator to be used.
   */
  public String getWebupDecimalSeparator() {
    // The variable wins whenever it is non-empty; otherwise the locale separator is used.
    if (StringUtils.isEmpty(getDecimalSeparatorByVar())) {
      return getDecimalSeparatorByLocale();
    }
    return getDecimalSeparatorByVar();
  }

  /**
   * Get the grouping separator of the Webup in according with the Locale or the specific value used in webup for decimal separator.
   *
   * @return The string representing the grouping separator to be used.
   */
  public String getWebupGroupingSeparator() {
    // When the variable is set, its opposite is used: "," gives "." and "." gives ","; any other
    // value gives ".". Without it the locale grouping applies, for example "," for Locale.US.
    if (!StringUtils.isEmpty(getDecimalSeparatorByVar())) {
      return calculateGroupingSeparator(getDecimalSeparatorByVar());
    }
    return getGroupingSeparatorByLocale();
  }

  private static String calculateGroupingSeparator(String decimalSeparator) {
    if (".".equals(decimalSeparator)) {
      return ",";
    }
    return ".";
  }

  public String getDecimalSeparatorByVar() {
    return decimalSeparatorByVar;
  }

  public void setDecimalSeparatorByVar(String decimalSeparatorByVar) {
    this.decimalSeparatorByVar = decimalSeparatorByVar;
  }

  @Override
  public boolean isNumpadMode() {
    return false;
  }

  @Override
  public boolean isFocus() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void setFocus(boolean isFocus) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public Boolean isHardRefreshInProgress() {
    // A null value counts as no refresh in progress.
    return hardRefreshInProgress != null && hardRefreshInProgress;
  }

  public void setHardRefreshInProgress(Boolean hardRefreshInProgress) {
    this.hardRefreshInProgress = hardRefreshInProgress;
  }

  public boolean isTreeDialogOpened() {
    return treeDialogOpened;
  }

  public void setTreeDialogOpened(boolean treeDialogOpened) {
    this.treeDialogOpened = treeDialogOpened;
  }

  public boolean isSearchDialogOpened() {
    return searchDialogOpened;
  }

  public void setSearchDialogOpened(boolean param) {
    this.searchDialogOpened = param;
  }

  public boolean isSearchFltMatDialogOpened() {
    return searchFltMatDialogOpened;
  }

  public void setSearchFltMatDialogOpened(boolean param) {
    this.searchFltMatDialogOpened = param;
  }

  public boolean isDebugDialogOpened() {
    return debugDialogOpened;
  }

  public void setDebugDialogOpened(boolean param) {
    this.debugDialogOpened = param;
  }

  public boolean isErrorDialogOpened() {
    return errorDialogOpened;
  }

  public void setErrorDialogOpened(boolean errorDialogOpened) {
    this.errorDialogOpened = errorDialogOpened;
    // Closing the dialog discards the error, so setLastError must be called again before the
    // dialog is reopened.
    if (!isErrorDialogOpened()) {
      lastError = null;
    }
  }

  public boolean isImgZoomDialogOpened() {
    return imgZoomDialogOpened;
  }

  public void setImgZoomDialogOpened(boolean imgZoomDialogOpened) {
    this.imgZoomDialogOpened = imgZoomDialogOpened;
  }

  public void setLastError(String cause, String stackTrace, String type) {
    // Replaces any earlier error, so only the most recent one is kept.
    lastError = new WebupError(cause, stackTrace, type);
  }

  public WebupError getLastError() {
    return lastError;
  }

  @Override
  public TelbetixUIComponent getCompanion() {
    return null;
  }

  @Override
  public void setCompanion(TelbetixUIComponent companion) {
  }

}
