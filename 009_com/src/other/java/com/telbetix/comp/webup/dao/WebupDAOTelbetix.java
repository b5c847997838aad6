/*
 * Loads funs into a Webup page and places the resulting components. reload parses the fun and
 * first hands AZI or EMU requests to manageAzi. Otherwise it loads through the facade and sends
 * visual components to loadVisualComponent, which picks a dialog, a slider panel or the main page
 * from the graphic mode. State is shared through the Webup: dialog and panel flags, history, main
 * object and a cached service-existence flag. Each placement fires CDI events so the UI updates,
 * and an NFIT graphic mode opens a browser tab with the current component.
 */
package com.telbetix.comp.webup.dao;

import com.telbetix.annotation.Dialog;
import com.telbetix.annotation.Support;
import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.data.api.TelbetixFacade;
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
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.emulator.EmulationRequest;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.text.MessageFormat;
import java.util.function.Consumer;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class WebupDAOTelbetix.
 * 
 *
 */
public class WebupDAOTelbetix extends AbstractComponentDAO<Webup> implements WebupDAO {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(WebupDAOTelbetix.class);

	@Inject
	private TelbetixFacade telbetixFacade;

	@Inject
	private FunUtilityDAO funUtilityDAO;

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
	private Event<TelbetixUIComponent> componentRemovedSource;		

	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	/**
	 * Consumer.
	 *
	 * @param w the w
	 * @return the consumer
	 */
	private Consumer<TelbetixUIComponent> consumer(Webup w) {
		// Only visual components trigger a view update, so a non-visual refresh result repaints
		// nothing.
		return c -> 
			{if (c.getComponentType().isVisual())
				getViewUpdateEvent().fire(w);
			};
	}

	private void fireFullPageUpdate(FUN funparsed, Webup wu) {
		
		// The first object of the fun becomes the page's main object. The menu event fires only
		// when this object changes, and it keeps the old menu's open state.
		TelbetixObject mainObject = funparsed.getTelbetixObjs(0);
		TelbetixObject oldObject = wu.getMainObject();
		if (!mainObject.equals(oldObject) ) {
			wu.setMainObject(mainObject);
			MainMenu menu = new MainMenu();
			if (null != wu.getMainMenu()) {					
				menu.setOpen(wu.getMainMenu().isOpen());
			}
			mainMenuUpdateEvent.fire(menu);
			
		}
		getViewUpdateEvent().fire(wu);
	}

	protected FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	/**
	 * Gets the telbetix facade.
	 *
	 * @return the telbetix facade
	 */
	TelbetixFacade getTelbetixFacade() {
		return telbetixFacade;
	}

	Boolean getSupportDialog() {
		return supportDialogInstance.get();
	}

	Instance<Boolean> getSupportDialogInstance() {
		return supportDialogInstance;
	}

	/**
	 * Load visual component.
	 *
	 * @param wu the wu
	 * @param funparsed the funparsed
	 * @param c the c
	 * @param actualComp the actual comp
	 */
	private void loadVisualComponent(Webup wu, FUN funparsed, TelbetixUIComponent c, TelbetixUIComponent actualComp) {
		// The previous component is announced as removed before the new one is placed anywhere.
		componentRemovedSource.fire(actualComp);
		String mod = funparsed.getGraphicMode();
		if (mod != null) {
			// A dialog opens only when dialog support is on, no panel is active, and the mode is
			// NFIR, DLG or DLGR in any case. The PNL prefix check is case-sensitive and only
			// applies when no dialog is active. This method never clears either flag.
			if (getSupportDialog() && !wu.isPanelEnabled() && ("NFIR".equalsIgnoreCase(mod) || "DLG".equalsIgnoreCase(mod) || "DLGR".equalsIgnoreCase(mod))) {
				wu.setDialogEnabled(true);
				if (wu.getDialog() == null) {
					wu.setDialog(new it.zenviro.comp.gui.Dialog());
				}				
				dialogOpenedEvent.fire(new DialogOpenedEvent());
			} else if (!wu.isDialogEnabled() && mod.startsWith("PNL")) {
				wu.setPanelEnabled(true);
				if (wu.getSliderPanel() == null) {
					wu.setSliderPanel(new SliderPanel(mod)); 
					// The opened event fires only when the panel is newly created, and that panel
					// keeps the first PNL mode it was given.
					sliderPanelOpenedEvent.fire(new SliderPanelOpenedEvent());
				}
			}
		}
		// The dialog takes precedence over the panel, which takes precedence over the main page.
		// The page path fixes its history before replacing the component and pushes it after.
		if (wu.isDialogEnabled()) {
			wu.getDialog().setComponent(c);				 
			wu.getDialog().pushDialogHistory();
			dialogUpdatedEvent.fire(new DialogUpdatedEvent());
		} else if(wu.isPanelEnabled()) {
			wu.getSliderPanel().setComponent(c);
			wu.getSliderPanel().pushDialogHistory();
			sliderPanelUpdatedEvent.fire(new SliderPanelUpdatedEvent());
		} else {
			wu.fixHistory();			
			wu.setComponent(c);
			wu.pushHistory();			
			fireFullPageUpdate (funparsed, wu) ;
		}
		// Auto dynamisms run after placement, whatever the target.
		wu.executeAutoDynamisms();		
	}

	/**
	 * On refresh.
	 *
	 * @param w the w
	 */
	public void onRefresh(@Observes @Refresh Webup w) {
		// The fun of the shown component is used if one exists, otherwise the Webup's own fun.
		String fun = w.evaluateExpression(
				null != w.getComponent() ? w.getComponent().getFun() : w.getFun());
		getTelbetixFacade().load(w, fun).ifPresent(consumer(w));
	}


	@Override
	protected Webup reload(Webup wu, String funToLaunch, Webup webup) {
		// A true result means the AZI or EMU request was fully handled, so wu is returned without
		// a normal load.
		if (!manageAzi(funToLaunch, webup)) {
			// Without dialog support the browser-tab request is blanked, so "X G(NFIT)" becomes "X
			// " and loads in place.
			if (!getSupportDialog() && funToLaunch.contains("G(NFIT)"))
			{
				funToLaunch = funToLaunch.replace("G(NFIT)", " ");
			}
			FUN funparsed = new FUNParser().parse(funToLaunch);

			// The FLU program is refused on the v2 protocol with a warning, and nothing is loaded.
			if ("FLU".equalsIgnoreCase(funparsed.getProgramma()) && "v2".equalsIgnoreCase((((LoocupSession) loocupSessionInstance.get()).getProtocol()))){ 
				sendDisabledFeatureMessage(funToLaunch + " is not supported without TelbetixProvider!", webup);	
				return wu;
			}
			// Captured before loading, so it still holds the component that will be replaced or
			// shown in a tab. Any existing Dialog object takes priority, even if the dialog is not
			// enabled.
			TelbetixUIComponent actualComp = null == wu.getDialog() ? wu.getComponent() : wu.getDialog().getComponent(); 

			getTelbetixFacade().load(wu, funToLaunch).ifPresent(c -> 
			{
				if (c.getComponentType().isVisual() && !"NFIT".equals(funparsed.getGraphicMode())){
					loadVisualComponent(wu,funparsed, c, actualComp);
				}
				
			});
			// For NFIT the new component is not placed. Instead the tab receives the previous
			// component and the fun with its graphic mode cleared.
			if ("NFIT".equals(funparsed.getGraphicMode()) && actualComp.getComponentType().isVisual()) {
				BrowserTabOpenedEvent brwOpnEvt = new BrowserTabOpenedEvent();
				brwOpnEvt.setTelbetixUIComponent(actualComp);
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
		sm.setMessage("Function not supported");
		sm.setFullMessage(msg);
		sendMessage(webup, sm);

	}
	



	/**
	 * Manage azi.
	 *
	 * @param funToLaunch the fun to launch
	 * @param webup
	 * @return true, if successful
	 */
	protected boolean manageAzi(String funToLaunch, Webup webup) {
		FUN parsedFun = new FUNParser().parse(funToLaunch);

		// A request counts as AZI when its message is "AZI" or its program is "EMU". Every such
		// request returns true.
		boolean aziRequested = parsedFun.getMessaggio().equals("AZI") || parsedFun.getProgramma().equals("EMU");  
		if (aziRequested) {
			// The service check runs once per Webup, because its result is cached there.
			if (webup.getaCiecheServiceExists() == null) {
				webup.setaCiecheServiceExists(getFunUtilityDAO().existsObject(new TelbetixObject("OJ;*PGM;B£SER_57")));
			}
			if (webup.getaCiecheServiceExists()) {
				String emu2Fun =  webup.evaluateExpression("[*EMU2FUN]");
				LOGGER.debug("emu2fun is: " + emu2Fun);
				// An [*EMU2FUN] value of "1" routes the request through the provider. Without it,
				// the v2 protocol gets only a warning.
				if ("1".equals(emu2Fun)) {
					manageAziFunProvider(funToLaunch, webup);
					return true;
				}else 
				if (isV2Protocol()) {
					sendDisabledFeatureMessage(funToLaunch + " is not supported without TelbetixProvider!",webup);	
					return true;
				}					
			}else if(isV2Protocol()) {
				sendDisabledFeatureMessage(funToLaunch + " is not supported without TelbetixProvider!",webup);	
				return true;
			}
			// The fallback asks getFUNFromAZI for an emulation request. The notify is read from
			// the original fun and stored on that request.
			String notifyFromA = new FUNParser().parse(funToLaunch).getNotify();
			EmulationRequest request =  getFunUtilityDAO().getFUNFromAZI(funToLaunch);
			LOGGER.debug("Azi fun to launch: {}",funToLaunch); 
			if (request != null) {
				// An empty fun means the emulator window should close. With a stack it is killed
				// and any message is forwarded. Without a stack, the request's message or an error
				// is sent.
				if (null ==request.getFun() || request.getFun().isEmpty()) {//killEmulatorWindow
					if (request.getStack() != null) {
							funUtilityDAO.killEmulatorWindow(request.getStack(),request.getBuffer());
						if (request.getMsg() != null)
						{
							sendMessage(webup,request.getMsg());
						}
					} else 
					if (request.getMsg() != null)
					{
						sendMessage(webup,request.getMsg());
					} else 
					{
						sendMessage(webup,new TelbeTixMessage(99, "ERROR", "Cannot close emulation window from " + funToLaunch, request.getDebugInfo() ));
					}
				} else {
					LOGGER.debug("Azi requested fun: {} Notify: {}",request.getFun(),notifyFromA);
					request.setNotifyFromA(notifyFromA);

					FUN tempFun  = new FUNParser().parse(request.getFun());
					// Clearing the graphic mode and notify makes loadVisualComponent open no new
					// dialog or panel. The fun is re-parsed from the cleaned string.
					tempFun.setGraphicMode("");
					tempFun.setNotify("");
					String realFun = tempFun.toString();
					FUN funparsed = new FUNParser().parse(realFun);
					TelbetixUIComponent actualComp = null == webup.getDialog() ? webup.getComponent() : webup.getDialog().getComponent(); 
					getTelbetixFacade().load(webup, realFun).ifPresent(c -> 
					{
						if (aziRequested) {
							c.setEmulationRequest(request);
						}
						if (c.getComponentType().isVisual()) {
							loadVisualComponent(webup, funparsed, c, actualComp);	
						}
						
					});					
				}
			}
			return true;
		}
		return false;
	}

	private boolean isV2Protocol() {
		return "v2".equalsIgnoreCase(loocupSessionInstance.get().getProtocol());
	}

	private void manageAziFunProvider(String funToLaunch, Webup webup) {
		// The fun is wrapped in EXEC_A_FUNCTION and loaded as an FBK. The exec of its first action
		// is then loaded, and only a visual result is placed, replacing the active component.
		String fun =  MessageFormat.format(FunHelper.EXEC_A_FUNCTION.getFun(), funToLaunch);
		getTelbetixFacade().load(webup, fun).map(c -> (FBK)c)
		.filter(fbk -> null!=fbk.getActions() && ! fbk.getActions().isEmpty() )
		.map(fbk -> ((Action) fbk.getActions().get(0)).getExec() )
		.filter(exec -> exec != null)
		.ifPresent( exec -> {
			getTelbetixFacade().load(webup, exec).filter(c -> c!=null)
			.filter(c -> c.getComponentType().isVisual())
			.ifPresent(c -> loadVisualComponent(webup, new FUNParser().parse(exec),c, webup.getActiveComponent()) );
		});
	}
	
	

	protected void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
		this.funUtilityDAO = funUtilityDAO;
	}	
	
	/**
	 * Sets the telbetix facade.
	 *
	 * @param telbetixFacade the new telbetix facade
	 */
	void setTelbetixFacade(TelbetixFacade telbetixFacade) {
		this.telbetixFacade = telbetixFacade;
	}


	void setSupportDialogInstance(Instance<Boolean> supportDialogInstance) {
		this.supportDialogInstance = supportDialogInstance;
	} 
	 

	@Override
	public void update(Webup component) {
		// The same Webup is passed both as the component to load and as its page.
		load(component,component);
		
	}	

}
