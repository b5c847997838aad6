/*
 * Observes Dynamism events and turns them into other CDI events. execute checks whether the
 * dynamism is enabled, copies variables into each resolved target and fires a @DataUpdate event on
 * it. With no targets and an exec expression set, it evaluates that expression into a FUN string
 * and runs it through execFun. Virtual FUNs map to close, close-tab, update, exit, device, reload,
 * refresh, hard-refresh or popup events, while a normal FUN becomes the Webup's FUN and requests a
 * Webup update. Debug messages go out only when the component's Webup is in debug mode.
 */
package com.telbetix.dynamism;

import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;
import com.telbetix.event.CallUpdateEvent;
import com.telbetix.event.CloseTabEvent;
import com.telbetix.event.DebugMessage;
import com.telbetix.event.TelbetixVariablesEvent;
import com.telbetix.gui.BackEvent;
import com.telbetix.gui.DeviceEvent;
import com.telbetix.gui.DialogBackEvent;
import com.telbetix.gui.DialogClosedEvent;
import com.telbetix.gui.ExitEvent;
import com.telbetix.gui.PanelBackEvent;
import com.telbetix.hardrefresh.HardrefreshEvent;
import com.telbetix.notify.NotifyEvent;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.util.RemappingCharactersUtils;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.popup.PopupRequest;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.HashMap;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class DynamismManagerImpl.
 */
public  class DynamismManagerImpl implements DynamismManager {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(DynamismManagerImpl.class);

	/** The component manager. */
	@Inject
	private ComponentManager componentManager;

	/**
	 * Fired by executeCloseTab for the CLOSEW virtual FUN.
	 */
	@Inject
	private Event<CloseTabEvent> closeTabEvent;

	/**
	 * Fired by executeUpdate for the UPDATE virtual FUN.
	 */
	@Inject
	private Event<CallUpdateEvent> callUpdateEvent;

	/** The back event. */
	@Inject
	private Event<BackEvent> backEvent;

	/** The Dialog back event. */
	@Inject
	private Event<DialogBackEvent> DialogBackEvent;

	/** The Panel back event. */
	@Inject
	private Event<PanelBackEvent> PanelBackEvent;
	
	/** The Dialog closed event. */
	@Inject
	private Event<DialogClosedEvent> DialogClosedEvent;

	/** The exit event. */
	@Inject
	private Event<ExitEvent> exitEvent;

	/** The device event. */
	@Inject
	private Event<DeviceEvent> deviceEvent;

	/** The debug message event. */
	@Inject
	private Event<DebugMessage> debugMessageEvent;

	/** The hardrefresh event. */
	@Inject
	private Event<HardrefreshEvent> hardrefreshEvent;

	/** The update data event. */
	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> updateDataEvent;

	/** The notify event. */
	@Inject
	private Event<NotifyEvent> notifyEvent;

	/** The variables event. */
	@Inject
	private Event<TelbetixVariablesEvent> variablesEvent;

	/**
	 * Fired for the POPUP virtual FUN with the object to show and the requesting component.
	 */
	@Inject
	private Event<PopupRequest> popupEvent;

	/**
	 * True only when the dynamism's component has a section whose parent component exists and has
	 * allsh enabled; each link is null-checked, so a missing link gives false rather than an
	 * exception.
	 */
	static boolean addAllshToDyn(Dynamism dynamism) {
		return dynamism.getComponent() != null
				&& dynamism.getComponent().getSection() != null
				&& dynamism.getComponent().getSection().getParentComponent() != null
				&& dynamism.getComponent().getSection().getParentComponent().isAllshEnabled();
	}

	
	/**
	 * Exec function.
	 * @param comp
	 * @param fun
	 * @param exec
	 */
	private void execFun(TelbetixUIComponent comp, String fun, String exec) {
		Webup wu = comp.getWebup();
		FUNParser funParser = new FUNParser();
		// The FUN is parsed from the evaluated string, while exec is the raw expression and only
		// feeds the device parameters built below.
		FUN f = funParser.parse(fun);
		if (f.isVirtual()) { // virtual fun exec
			System.out.println(exec);
			HashMap<String, String> parameter = new HashMap<String, String>(); 
			// For a SPEAKS call, when exec contains the virtual FUN's name, that name and every
			// parenthesis are removed and the remainder becomes the text parameter; if the name is
			// absent the parentheses stay in the text.
			if (exec.contains("SPEAKS") && exec.contains("(") && exec.endsWith(")")) {
				if (exec.contains(f.getVirtualFUN().toString())) {
					exec = exec.replace(f.getVirtualFUN().toString(), "");
					exec = exec.replace("(", "");
					exec = exec.replace(")", "");
				}
				parameter.put("text", exec);
			}
			// A semicolon-separated list inside parentheses fills frec, dur and sil by position,
			// with missing positions left empty: after stripping, 440;200 gives frec 440, dur 200
			// and an empty sil. When the block above has already removed the parentheses, this one
			// no longer matches.
			if (exec.contains("(") && exec.endsWith(")") && exec.contains(";")) {
				if (exec.contains(f.getVirtualFUN().toString())) {
					exec = exec.replace(f.getVirtualFUN().toString(), "");
					exec = exec.replace("(", "");
					exec = exec.replace(")", "");
				}
				String[] result = exec.split(";");
				String frec = "";
				if (result.length > 0) {
					frec = result[0];
				}
				String dur ="";
				if (result.length > 1) {	
					dur = result[1];
				}
				String sil ="";
				if (result.length > 2) {
					sil = result[2];
				}
				parameter.put("frec", frec);
				parameter.put("dur", dur);
				parameter.put("sil", sil);
			}

			switch (f.getVirtualFUN()) {
			case CLOSEW:
				executeCloseTab(f, comp);
				break;
			case UPDATE:
				executeUpdate(f, comp);
				break;
			case CLOSE:
				executeClose(f, wu);
				break;
			case EXIT:
				getExitEvent().fire(new ExitEvent());
				return;
			case BEEP:
			case ERRORBEEP:
			case VIBRATE:
			case SPEAKS:
				// The device event carries the parameters gathered above, which stay empty when
				// exec matched neither pattern.
				getDeviceEvent().fire(new DeviceEvent(f.getVirtualFUN(), parameter));
				return;
			case LOAD:
			case RELOAD:
			case DINAMIC:
				// A non-empty parameter names the component to reload; if it resolves to nothing,
				// or no parameter is given, the calling component is reloaded instead.
				if (null != f.getVirtualFUNParam() && !f.getVirtualFUNParam().isEmpty()) {
					TelbetixUIComponent target = resolveTarget(comp, f.getVirtualFUNParam());
					if (null != target) {
						getUpdateDataEvent().fire(target);
					} else {
						getUpdateDataEvent().fire(comp);
					}
				} else {
					getUpdateDataEvent().fire(comp);
				}
				break;
			case REFRESH:
				// REFRESH reloads the Webup's active component with its current FUN, unless the
				// parameter parses as a non-virtual FUN, which then replaces it before the update
				// event.
				String funToLoad = wu.getActiveComponent().getFun();
				if (null != f.getVirtualFUNParam() && !f.getVirtualFUNParam().isEmpty()) {
					FUNParser funParser2 = new FUNParser();
					FUN f2 = funParser2.parse(f.getVirtualFUNParam());
					if(!f2.isVirtual()) {//refresh will work just on normal fun
						funToLoad= f.getVirtualFUNParam();
					}
				}
				wu.getActiveComponent().setFun(funToLoad);
				getUpdateDataEvent().fire(wu.getActiveComponent());
				break;

			case HARDREFRESH:
				// HARDREFRESH hands the Webup's component to a separate event instead of firing a
				// data update.
				HardrefreshEvent hre = new HardrefreshEvent();
				hre.setComponent(wu.getComponent());
				getHardrefreshEvent().fire(hre);
				break;
			case POPUP:
				TelbetixObject so;
				// The popup object is built from the parameter, or, when there is none, from
				// evaluating [T1];[P1];[K1] on the component.
				if (null != f.getVirtualFUNParam() && !f.getVirtualFUNParam().isEmpty()) {
					so = new TelbetixObject(f.getVirtualFUNParam());
				} else {
					String canonicalForm = comp.evaluateExpression("[T1];[P1];[K1]");
					so = new TelbetixObject(canonicalForm);
				}
				popupEvent.fire(new PopupRequest(so, comp));
				break;
			default:
				break;
			}
		} else { // Normal fun exec
			// Listeners are notified with the source and the active component first; only then
			// does the string become the Webup's FUN and the Webup is sent to @DataUpdate
			// observers.
			NotifyEvent event = new NotifyEvent();
			event.setStartingComponent(comp);
			event.setWebupComponent(wu.getActiveComponent());
			event.setFun(f);
			if (notifyEvent != null) {
				notifyEvent.fire(event);
			}
			wu.setFun(fun);
			getUpdateDataEvent().fire(wu);
		}
	}
	
	/**
	 * Chooses the back event by Webup mode, checking dialog first, then panel, then plain back;
	 * the virtual FUN's parameter, when present, goes into whichever event is built.
	 */
	void executeClose(FUN f, Webup wu) {
		if (wu.isDialogEnabled()) {
			DialogBackEvent dbe = f.getVirtualFUNParam() != null ? new DialogBackEvent(f.getVirtualFUNParam()) : new DialogBackEvent();
			getDialogBackEvent().fire(dbe);
		} else if (wu.isPanelEnabled()) {
			PanelBackEvent pbe = f.getVirtualFUNParam() != null ? new PanelBackEvent(f.getVirtualFUNParam()) : new PanelBackEvent();
			getPanelBackEvent().fire(pbe);
		} else {
			BackEvent be = f.getVirtualFUNParam() != null ? new BackEvent(f.getVirtualFUNParam()) : new BackEvent();
			getBackEvent().fire(be);
		}
	}
	
	/**
	 * Execute.
	 *
	 * @param dynamism the dynamism
	 */
	@Override
	public void execute(@Observes Dynamism dynamism) {
		// Allsh values are added to the implicit variables before anything below reads them, so
		// assignments and target expressions can use them.
		if(addAllshToDyn(dynamism)) {
			dynamism.addAllshToImplicitVariables();
		}

		TelbetixUIComponent source = dynamism.getComponent();
		if (null == source) {
			throw new NullPointerException("Source component must not be null");
		}
		// A disabled dynamism only sends a debug message, then clears its implicit variables just
		// as the normal path does at the end.
		if (!dynamism.checkEnabled()) {
			LOGGER.trace("Not enabled because of {}: {}", dynamism.getEnabled(), source.evaluateExpression(dynamism.getEnabled()));
			sendMessage("DYNAMISM ", "Not enabled", source, dynamism);
			LOGGER.debug("Clearing implicit variables for: {}", dynamism);
			dynamism.getImplicitVariables().clear();
			return;
		}

		// With no targets, the assignments apply to the source itself, and only this case can go
		// on to run exec below.
		if (dynamism.getTargets().isEmpty()) {
			executeAssignmentsInTarget(source, dynamism);
			LOGGER.trace("No target found for dynamism");
			sendMessage("DYNAMISM ", "No target found for dynamism", source, dynamism);
		} else {
			// Each target id is evaluated against the source and looked up, and unresolved ones
			// are dropped. A target is reloaded unless the dynamism is a dynamic load and the
			// target is not yet loaded; in that case it only receives the assignments.
			dynamism.getTargets()
					.stream()
					.map(v -> resolveTarget(source, v))
					.filter(t -> null != t)
					.forEach(target -> {
						
						executeAssignmentsInTarget(target, dynamism);
						
						if (!dynamism.isDynamicLoad() || target.isLoaded()) {
							LOGGER.trace("Firing update event on target {} due to dynamism", target);
							sendMessage("DYNAMISM ", "Firing update event on target " + target + " for dynamism", target, dynamism);
							getUpdateDataEvent().fire(target);
							// After the update event, the target's section recomputes its active
							// index from this target.
							if (target.getSection() != null) {
								target.getSection().updateActiveIndexFromComponent(target);
							}
						}
					});
		}

		// Exec runs only when there are no targets; an expression that evaluates to an empty
		// string runs nothing.
		if (dynamism.getTargets().isEmpty() && (null != dynamism.getExec()) && (!dynamism.getExec().isEmpty())) {
			String fun = source.evaluateExpression(dynamism.getExec());
			if (!fun.isEmpty()) {
				execFun(source, fun, dynamism.getExec());
			}
		}
		
		LOGGER.debug("Clearing implicit variables for: {}", dynamism);
		dynamism.getImplicitVariables().clear();
	}

	/**
	 * Copies the source's variables into the target, then the implicit variables, then runs the
	 * dynamism's assignments on it. The implicit variables are copied again afterwards, so for the
	 * same key they win over values set by the assignments. Every map first passes through
	 * RemappingCharactersUtils, and the title changes only when it is non-empty.
	 */
	private void executeAssignmentsInTarget(TelbetixUIComponent targetComponent, Dynamism dynamism) {
		TelbetixUIComponent source = dynamism.getComponent();
		targetComponent.getVariables().putAll(RemappingCharactersUtils.replaceFromMap(source.getVariables()));
		targetComponent.getVariables().putAll(RemappingCharactersUtils.replaceFromMap(dynamism.getImplicitVariables()));
		targetComponent.executeAssignments(targetComponent, RemappingCharactersUtils.replaceFromTelbetixVariables(dynamism.getVariables()));
		TelbetixVariablesEvent varEvent = new TelbetixVariablesEvent();
		varEvent.setSource(source);
		varEvent.setDest(targetComponent);
		varEvent.setTelbetixVariables(RemappingCharactersUtils.replaceFromTelbetixVariables(dynamism.getVariables()));
		if (getVariablesEvent() != null) {
			getVariablesEvent().fire(varEvent);
		}
		targetComponent.getVariables().putAll(RemappingCharactersUtils.replaceFromMap(dynamism.getImplicitVariables()));
		if (null != dynamism.getTitle() && (!"".equals(dynamism.getTitle()))) {
			targetComponent.setOTitle(dynamism.getTitle());
		}
		
	}

	Event<BackEvent> getBackEvent() {
		return backEvent;
	}

	protected Event<CloseTabEvent> getCloseTabEvent() {
		return closeTabEvent;
	}
	
	Event<CallUpdateEvent> getCallUpdateEvent() {
		return callUpdateEvent;
	}

	ComponentManager getComponentManager() {
		return componentManager;
	}

	Event<DebugMessage> getDebugMessageEvent() {
		return debugMessageEvent;
	}

	Event<DialogBackEvent> getDialogBackEvent() {
		return DialogBackEvent;
	}

	Event<PanelBackEvent> getPanelBackEvent() {
		return PanelBackEvent;
	}

	Event<DialogClosedEvent> getDialogClosedEvent() {
		return DialogClosedEvent;
	}
	
	Event<ExitEvent> getExitEvent() {
		return exitEvent;
	}

	public Event<DeviceEvent> getDeviceEvent() {
		return deviceEvent;
	}

	Event<IdentifiableComponent> getUpdateDataEvent() {
		return updateDataEvent;
	}

	Event<HardrefreshEvent> getHardrefreshEvent() {
		return hardrefreshEvent;
	}

	/**
	 * The target id is itself an expression evaluated on the source and then looked up relative to
	 * the source; the result is null when no component matches.
	 */
	private TelbetixUIComponent resolveTarget(TelbetixUIComponent source, String targetId) {
		LOGGER.trace("Target for dynamism is {}", targetId);
		String resolvedTargetId = source.evaluateExpression(targetId);
		LOGGER.trace("Resolved target for dynamism is {}", resolvedTargetId);
		TelbetixUIComponent targetComponent = getComponentManager().getIdentifiableComponentById(source, resolvedTargetId);
		if (targetComponent == null) {
			sendMessage("DYNAMISM ", "Not found target id " + resolvedTargetId, targetComponent, null);
			LOGGER.warn("Component {}->{} not found", targetId, resolvedTargetId);
		} else {
			sendMessage("DYNAMISM ", "Executed on target comp " + targetComponent + " id " + resolvedTargetId, targetComponent, null);
		}

		return targetComponent;
	}

	/**
	 * Sends nothing unless the component and its Webup exist and the Webup is in debug mode; a
	 * given dynamism is appended in its HTML form.
	 */
	private void sendMessage(String txt, String msg, TelbetixUIComponent component, Dynamism dynamism) {
		if ((null != component) && (null != component.getWebup()) && (component.getWebup().isDebug())) {
			DebugMessage message = new DebugMessage();
			String dynstring = (null != dynamism) ? toStringHtml(dynamism) : "";
			message.setContext(txt);
			message.setMessage(msg + " " + dynstring);
			message.setComponent(component);
			getDebugMessageEvent().fire(message);
		}
	}

	/**
	 * Package-private setters let the collaborators be replaced without the container injecting
	 * them.
	 */
	void setBackEvent(Event<BackEvent> backEvent) {
		this.backEvent = backEvent;
	}

	void setComponentManager(ComponentManager componentManager) {
		this.componentManager = componentManager;
	}

	void setDebugMessageEvent(Event<DebugMessage> debugMessageEvent) {
		this.debugMessageEvent = debugMessageEvent;
	}

	void setDialogBackEvent(Event<DialogBackEvent> dialogBackEvent) {
		DialogBackEvent = dialogBackEvent;
	}

	void setDialogClosedEvent(Event<DialogClosedEvent> dialogClosedEvent) {
		DialogClosedEvent = dialogClosedEvent;
	}

	void setExitEvent(Event<ExitEvent> exitEvent) {
		this.exitEvent = exitEvent;
	}

	void setUpdateDataEvent(Event<IdentifiableComponent> updateDataEvent) {
		this.updateDataEvent = updateDataEvent;
	}
	
	/**
	 * Formats the dynamism's fields as HTML lines, used as the tail of debug messages.
	 */
	public String toStringHtml(Dynamism dynamism){
		return ("<br><b>Targets=</b>" 				+ dynamism.getTargets() +
				"<br><b>Title=</b>"					+ dynamism.getTitle() +
				"<br><b>Event=</b>"					+ dynamism.getEvent() +
				"<br><b>Implicit variables=</b>"	+ dynamism.getImplicitVariables() +
				"<br><b>Exec=</b>"					+ dynamism.getExec() +
				"<br><b>Enabled=</b>"				+ dynamism.getEnabled() +
				"<br><b>SmeupVariables=</b>"		+ dynamism.getVariables() + "<br>");
	}

	Event<TelbetixVariablesEvent> getVariablesEvent() {
		return variablesEvent;
	}
	
	/**
	 * The close-tab event carries both the parsed FUN and the component that triggered it, and
	 * executeUpdate below builds its event the same way.
	 */
	private void executeCloseTab(FUN f, TelbetixUIComponent comp) {
		CloseTabEvent cte = new CloseTabEvent();
		cte.setFun(f);
		cte.setCompRef(comp);
		getCloseTabEvent().fire(cte);
	}
	
	private void executeUpdate(FUN f, TelbetixUIComponent comp) {
		CallUpdateEvent cue = new CallUpdateEvent();
		cue.setFun(f);
		cue.setCompRef(comp);
		getCallUpdateEvent().fire(cue);
	}

}
