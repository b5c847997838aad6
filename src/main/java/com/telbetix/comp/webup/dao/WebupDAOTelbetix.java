/*
 * Loads functions (FUN strings) into a Webup page and routes each visual component that results to
 * a dialog, a slider panel, a new browser tab or the main page. The inherited reload entry point
 * first lets manageAzi handle AZI/EMU emulation functions, either through the provider execution
 * path or through an emulation request. Otherwise it parses the function, loads it through
 * TelbetixFacade and passes visual results to loadVisualComponent. That method reads the graphic
 * mode to set the Webup's dialog or panel flags, fires CDI events for removal, opening and
 * updating, and keeps the page history. The Webup instance carries the shared state: its dialog,
 * panel, history and the cached service-existence flag.
 */
package com.telbetix.comp.webup.dao;

import com.telbetix.annotation.Dialog;
import com.telbetix.annotation.Support;
import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.ProviderProtocolHandler;
import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.event.ComponentRemovedEvent;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.BrowserTabOpenedEvent;
import com.telbetix.gui.DialogOpenedEvent;
import com.telbetix.gui.DialogUpdatedEvent;
import com.telbetix.gui.Refresh;
import com.telbetix.gui.SliderPanelOpenedEvent;
import com.telbetix.gui.SliderPanelUpdatedEvent;
import com.telbetix.menu.MainMenu;
import com.telbetix.menu.MainMenuUpdate;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.webui.ComponentRemoved;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.fbk.FBK;
import it.zenviro.comp.gui.SliderPanel;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.emulator.EmulationRequest;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.function.Consumer;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebupDAOTelbetix extends AbstractComponentDAO<Webup> implements WebupDAO {

  private static final long serialVersionUID = 1L;
  private static final Logger LOGGER = LoggerFactory.getLogger(WebupDAOTelbetix.class);

  @Inject
  private TelbetixFacade telbetixFacade;

  @Inject
  private FunUtilityDAO funUtilityDAO;

  /**
   * Resolved on each getSupportDialog call. When it is false, reload strips new-tab graphic modes
   * and loadVisualComponent never enables a dialog.
   */
  @Inject
  @Support
  @Dialog
  private Instance<Boolean> supportDialogInstance;

  @Inject
  private Event<DialogOpenedEvent> dialogOpenedEvent;

  @Inject
  private Event<SliderPanelOpenedEvent> sliderPanelOpenedEvent;

  @Inject
  private Event<BrowserTabOpenedEvent> browserTabOpenedEvent;

  @Inject
  private Event<DialogUpdatedEvent> dialogUpdatedEvent;

  @Inject
  private Event<SliderPanelUpdatedEvent> sliderPanelUpdatedEvent;

  @Inject
  @MainMenuUpdate
  private Event<MainMenu> mainMenuUpdateEvent;

  @Inject
  @ComponentRemoved
  private Event<ComponentRemovedEvent> componentRemovedSource;

  /**
   * Resolved through get() at each protocol check, so every check reads the protocol of the
   * current session.
   */
  @Inject
  @CurrentSession
  private Instance<LoocupSession> loocupSessionInstance;

  @Inject
  private FunBuilder funBuilder;

  /**
   * Builds the callback used by onRefresh. Non-visual components trigger nothing; a visual one
   * fires a view update for the whole Webup w, not for the component itself.
   */
  private Consumer<TelbetixUIComponent> consumer(Webup w) {
    return c -> {
      if (c.getComponentType().isVisual())
        getViewUpdateEvent().fire(w);
    };
  }

  /***************
   * Just after load a new Component, this fires a full view update
   * (main object, main menu open state and web component)
   * @param funparsed
   * @param wu
   */
  private void fireFullPageUpdate(FUN funparsed, Webup wu) {
    // The first TelbetixObject of the parsed FUN becomes the page's main object.
    TelbetixObject mainObject = funparsed.getTelbetixObjs(0);
    wu.setMainObject(mainObject);
    // A fresh MainMenu keeps only the previous open state. With no existing menu it stays at its
    // default, and it is fired before the page view update.
    MainMenu menu = new MainMenu();
    if (null != wu.getMainMenu()) {
      menu.setOpen(wu.getMainMenu().isOpen());
    }
    mainMenuUpdateEvent.fire(menu);
    getViewUpdateEvent().fire(wu);
  }

  protected FunUtilityDAO getFunUtilityDAO() {
    return this.funUtilityDAO;
  }

  TelbetixFacade getTelbetixFacade() {
    return this.telbetixFacade;
  }

  Boolean getSupportDialog() {
    return supportDialogInstance.get();
  }

  Instance<Boolean> getSupportDialogInstance() {
    return this.supportDialogInstance;
  }

  private void loadVisualComponent(Webup wu, FUN funparsed, TelbetixUIComponent c, TelbetixUIComponent actualComp) {
    // The event describes the component being replaced and is fired on every call. Destroyed
    // becomes true only for an SFI-prefixed mode, which later removes the current history entry
    // instead of fixing it.
    ComponentRemovedEvent ev = new ComponentRemovedEvent();
    ev.setCompRef(actualComp);
    ev.setDestroyed(false);
    String mod = funparsed.getGraphicMode();
    if (mod != null) {
        // Dialog modes apply only when dialogs are supported and no slider panel is active, and a
        // PNL mode is ignored while a dialog is enabled. Example: "PNLX" with no dialog enables
        // the panel; "DLG" while a panel is enabled matches no branch, so the event stays
        // non-destroyed and the component goes to the existing panel.
        if (getSupportDialog() && !wu.isPanelEnabled()
            && ("NFIR".equalsIgnoreCase(mod) || "DLG".equalsIgnoreCase(mod) || "DLGR".equalsIgnoreCase(mod))) {
          wu.setDialogEnabled(true);
          if (wu.getDialog() == null) {
            wu.setDialog(new it.zenviro.comp.gui.Dialog());
          }
          dialogOpenedEvent.fire(new DialogOpenedEvent());
        } else if (!wu.isDialogEnabled() && mod.startsWith("PNL")) {
          wu.setPanelEnabled(true);
        } else if (mod.startsWith("SFI")){
          ev.setDestroyed(true);
        }
      }
    componentRemovedSource.fire(ev);
    // Routing reads the flags, not the mode, so once a dialog or panel is enabled, later loads
    // keep going there even with a null mode. The dialog is checked first.
    if (wu.isDialogEnabled()) {
      wu.getDialog().setComponent(c);
      wu.getDialog().pushDialogHistory();
      dialogUpdatedEvent.fire(new DialogUpdatedEvent());
    } else if (wu.isPanelEnabled()) {
      // Only the first panel load creates the panel, built with the current mode, and only then is
      // the opened event fired. Later loads replace its component and push history.
      boolean createNewPanel = wu.getSliderPanel() == null;
      if (createNewPanel) {
        wu.setSliderPanel(new SliderPanel(mod));
      }
      wu.getSliderPanel().setComponent(c);
      wu.getSliderPanel().pushDialogHistory();
      if (createNewPanel) {
        sliderPanelOpenedEvent.fire(new SliderPanelOpenedEvent());
      }
      sliderPanelUpdatedEvent.fire(new SliderPanelUpdatedEvent());
    } else {
      // On the main page the history is adjusted before the new component is pushed and the full
      // page update fires.
      if (ev.isDestroyed())
        wu.removeFromHistory();
      else
        wu.fixHistory();
      wu.setComponent(c);
      wu.pushHistory();
      fireFullPageUpdate(funparsed, wu);
    }
    // Runs after the component is placed, whichever branch was taken.
    wu.executeAutoDynamisms();
  }

  public void onRefresh(@Observes @Refresh Webup w) {
    // Uses the current component's function when there is one, otherwise the Webup's own, after
    // evaluating its expressions against the page.
    String fun = w.evaluateExpression(null != w.getComponent() ? w.getComponent().getFun() : w.getFun());
    getTelbetixFacade().load(w, fun).ifPresent(consumer(w));

  }

  @Override
  protected Webup reload(Webup wu, String funToLaunch, Webup webup) {
    // A true result means manageAzi has handled or rejected the function, so nothing more is
    // loaded here.
    if (!manageAzi(funToLaunch, webup)) {
      if (!getSupportDialog()) {
        // Without dialog support, each "G(<name>)" token for a NewTabMode name is replaced by a
        // space, so no new-tab mode reaches the parsed FUN.
        for (NewTabMode ptm : NewTabMode.values()) {
          funToLaunch = funToLaunch.replace("G(" + ptm.name() + ")", " ");
        }
      }
      FUN funparsed = new FUNParser().parse(funToLaunch);
      // FLU functions need a TelbetixProvider session protocol. Otherwise a warning is sent and
      // the Webup is returned unchanged.
      if ("FLU".equalsIgnoreCase(funparsed.getProgramma())
          && !ProviderProtocolHandler.isTelbetixProvider(loocupSessionInstance.get().getProtocol())) {
        sendDisabledFeatureMessage(funToLaunch + " is not supported without TelbetixProvider!", webup);
        return wu;
      }
      // Captured before loading, so it is the component shown before this load: the dialog's when
      // a dialog object exists, else the page's.
      final TelbetixUIComponent actualComp = null == wu.getDialog() ? wu.getComponent() : wu.getDialog().getComponent();

      getTelbetixFacade().load(wu, funToLaunch).ifPresent(c -> {
        // A new-tab mode never changes the current view; only other visual components reach
        // loadVisualComponent.
        if (c.getComponentType().isVisual() && !NewTabMode.getNames().stream().anyMatch(x -> x.equals(funparsed.getGraphicMode()))) {
          loadVisualComponent(wu, funparsed, c, actualComp);
        }
      });

      // For a new-tab mode the previously shown component is sent, not the loaded one, with query
      // params from the NewTabMode constant named by the mode. The function's graphic mode is
      // cleared before it is attached.
      if (actualComp.getComponentType().isVisual() && NewTabMode.getNames().stream().anyMatch(x -> x.equals(funparsed.getGraphicMode()))) {
        BrowserTabOpenedEvent brwOpnEvt = new BrowserTabOpenedEvent();
        brwOpnEvt.setTelbetixUIComponent(actualComp);

        brwOpnEvt.setQueryParams(NewTabMode.valueOf(funparsed.getGraphicMode()).getQueryParams());

        funparsed.setGraphicMode("");
        brwOpnEvt.setFun(funparsed);
        browserTabOpenedEvent.fire(brwOpnEvt);
      }

    }

    return wu;
  }

  private void sendDisabledFeatureMessage(String msg, Webup webup) {
    TelbeTixMessage sm = new TelbeTixMessage();
    sm.setLivello(66);
    sm.setGravity(TelbeTixMessage.Gravity.WARNING);
    sm.setMode(TelbeTixMessage.Mode.PM);
    // Sent as a warning with this fixed short text; msg becomes the full message.
    sm.setMessage("Function not supported");
    sm.setFullMessage(msg);
    sendMessage(webup, sm);
  }

  protected boolean manageAzi(String funToLaunch, Webup webup) {
    FUN parsedFun = new FUNParser().parse(funToLaunch);
    // Only functions with message AZI or program EMU are handled here; any other returns false and
    // follows the normal reload path. EMU2FUN "2" also returns false, so such functions are then
    // loaded as ordinary functions.
    boolean aziRequested = parsedFun.getMessaggio().equals("AZI") || parsedFun.getProgramma().equals("EMU");
    if (aziRequested) {
      String emu2Fun = webup.evaluateExpression("[*EMU2FUN]");
      if ("2".equals(emu2Fun)) {
        return false;
      }
      // The service lookup runs once per Webup; afterwards the cached non-null result is reused.
      if (webup.getaCiecheServiceExists() == null) { // Lazy load
        webup.setaCiecheServiceExists(getFunUtilityDAO().existsObject(new TelbetixObject("OJ;*PGM;B£SER_57")));
      }
      if (webup.getaCiecheServiceExists()) {
        LOGGER.debug("emu2fun is: " + emu2Fun);
        // With the service present, EMU2FUN "1" sends the function through the provider execution
        // path. Any other value uses the emulator path below, but only under a TelbetixProvider
        // protocol.
        if ("1".equals(emu2Fun)) {
          manageAziFunProvider(funToLaunch, webup);
          return true;
        } else if (isNotTelbetixProviderProtocol()) { // sentinella
            sendDisabledFeatureMessage(funToLaunch + " is not supported without TelbetixProvider!", webup);
            return true;
        }
      } else {
        // Without the service, the emulator path continues only under a TelbetixProvider protocol.
        if (isNotTelbetixProviderProtocol()) { // sentinella
          sendDisabledFeatureMessage(funToLaunch + " is not supported without TelbetixProvider!", webup);
          return true;
        }
      }
      // The notify part of the original function is kept so it can be set on the emulation
      // request.
      String notifyFromA = new FUNParser().parse(funToLaunch).getNotify();
      EmulationRequest request = getFunUtilityDAO().getFUNFromAZI(funToLaunch);
      LOGGER.debug("Azi fun to launch: {}", funToLaunch);
      // A null request ends handling with no message but still returns true.
      if (request != null) {
        if (request.getFun() != null && !request.getFun().isEmpty()) {
          LOGGER.debug("Azi requested fun: {} Notify: {}", request.getFun(), notifyFromA);
          request.setNotifyFromA(notifyFromA);
          // Graphic mode and notify are emptied and the result is reparsed, so the load and
          // loadVisualComponent both use the cleaned function.
          FUN tempFun = new FUNParser().parse(request.getFun());
          tempFun.setGraphicMode("");
          tempFun.setNotify("");
          String realFun = tempFun.toString();
          FUN funparsed = new FUNParser().parse(realFun);
          TelbetixUIComponent actualComp = null == webup.getDialog() ? webup.getComponent() : webup.getDialog().getComponent();
          getTelbetixFacade().load(webup, realFun).ifPresent(c -> {
            if (aziRequested) {
              c.setEmulationRequest(request);
            }
            if (c.getComponentType().isVisual()) {
              loadVisualComponent(webup, funparsed, c, actualComp);
            }
          });
        } else {
          // With no function to load, a given stack closes the emulator window and the request's
          // message is shown if present. With neither a stack nor a message, an error naming the
          // function and carrying the request's debug info is sent.
          if (request.getStack() != null) {
            funUtilityDAO.killEmulatorWindow(request.getStack(), request.getBuffer());
            if (request.getMsg() != null) {
              sendMessage(webup, request.getMsg());
            }
          } else if (request.getMsg() != null) {
            sendMessage(webup, request.getMsg());
          } else {
            sendMessage(webup, new TelbeTixMessage(99, "ERROR", "Cannot close emulation window from " + funToLaunch, request.getDebugInfo()));
          }
        }
      }
      return true;
    }
    return false;
  }


  private boolean isNotTelbetixProviderProtocol() {
    return !ProviderProtocolHandler.isTelbetixProvider(loocupSessionInstance.get().getProtocol());
  }

  private void manageAziFunProvider(String funToLaunch, Webup webup) {
    // Wraps the AZI function in an EXEC_A_FUNCTION call, and the first action of the returned FBK
    // supplies the function that is actually loaded. No actions, a null exec or a non-visual
    // result ends with no effect. The page's active component is passed as the one being replaced.
    String fun = funBuilder.buildAsString(FunHelper.EXEC_A_FUNCTION, funToLaunch);
    getTelbetixFacade().load(webup, fun).map(c -> (FBK) c).filter(fbk -> fbk.getActions() != null && !fbk.getActions().isEmpty())
        .map(fbk -> fbk.getActions().get(0).getExec()).filter(exec -> exec != null)
        .ifPresent(exec -> getTelbetixFacade().load(webup, exec).filter(c -> c != null).filter(c -> c.getComponentType().isVisual())
            .ifPresent(c -> loadVisualComponent(webup, new FUNParser().parse(exec), c, webup.getActiveComponent())));

  }

  protected void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
    this.funUtilityDAO = funUtilityDAO;
  }

  void setTelbetixFacade(TelbetixFacade telbetixFacade) {
    this.telbetixFacade = telbetixFacade;
  }

  void setSupportDialogInstance(Instance<Boolean> supportDialogInstance) {
    this.supportDialogInstance = supportDialogInstance;
  }

  @Override
  public void update(Webup component) {
    // Delegates to the inherited load, passing the same Webup as both arguments.
    load(component, component);

  }

}
