package com.telbetix.dynamism;

import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;
import com.telbetix.event.DebugMessage;
import com.telbetix.event.TelbetixVariablesEvent;
import com.telbetix.gui.BackEvent;
import com.telbetix.gui.DialogBackEvent;
import com.telbetix.gui.DialogClosedEvent;
import com.telbetix.gui.ExitEvent;
import com.telbetix.hardrefresh.HardrefreshEvent;
import com.telbetix.notify.NotifyEvent;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.util.RemappingCharactersUtils;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

/**
 * Observes Dynamism events: assigns variables into each resolved target and reloads it, or, when
 * no target is listed, runs the exec expression as a FUN on the source.
 */
public class DynamismManagerImpl implements DynamismManager {

	private static final Logger			LOGGER				= Logger.getLogger(DynamismManagerImpl.class.getName());
	@Inject
	private ComponentManager			componentManager;
	@Inject
	private Event<BackEvent>			backEvent;
	@Inject
	private Event<DialogBackEvent>		DialogBackEvent;
	@Inject
	private Event<DialogClosedEvent>	DialogClosedEvent;
	@Inject
	private Event<ExitEvent>			exitEvent;
	@Inject
	private Event<DebugMessage>			debugMessageEvent;
	@Inject
	private Event<HardrefreshEvent>		hardrefreshEvent;
	@Inject
	@DataUpdate
	private Event<IdentifiableComponent>	updateDataEvent;
	@Inject
	private Event<NotifyEvent>			notifyEvent;
	@Inject
	private Event<TelbetixVariablesEvent>	variablesEvent;

	/**
	 * Executes a FUN: virtual FUNs are handled here, the others are notified
	 * and loaded in the Webup
	 *
	 * @param comp
	 * @param fun
	 */
	private void execFun(TelbetixUIComponent comp, String fun) {

		Webup wu = comp.getWebup();

		// Parsing della FUN
		FUNParser funParser = new FUNParser();
		FUN f = funParser.parse(fun);

		// Controllo se è una FUN virtuale
		if (f.isVirtual()) {
			// Se è una FUN virtuale controllo di che FUN virtuale si tratta
			// specifica virtuale
			switch (f.getVirtualFUN()) {
				case CLOSE:
					executeClose(f, wu);
					break;
				case EXIT:
					// Lancio l'evento di uscita
					getExitEvent().fire(new ExitEvent());
					// Returns rather than breaks, so nothing after the switch runs once exit has
					// been fired.
					return;
				case RELOAD:
				case DINAMIC:
				// RELOAD, DINAMIC and LOAD share one path: reload the component named by the
				// parameter, falling back to the source when the parameter is empty or names no
				// component.
				case LOAD:
					// Verifico se la FUN load è parametrizzata
					// anzitutto controllo che il campo dati di ritorno non sia
					// vuoto
					if (null != f.getVirtualFUNParam() && !f.getVirtualFUNParam().isEmpty()) {
						// se non è vuoto lo analizzo e cerco una corrispondenza
						// con un componente desiderato
						TelbetixUIComponent target = resolveTarget(comp, f.getVirtualFUNParam());
						if (null != target) {
							// se viene trovato allora ricarico il componente
							getUpdateDataEvent().fire(target);
						} else {
							// altrimenti mantengo il comportamento di default
							// corrente
							getUpdateDataEvent().fire(comp);
						}
					} else {
						// se è vuoto, allora ricarico il componente sorgente
						getUpdateDataEvent().fire(comp);
					}
					break;
				case REFRESH:
					// Defaults to the FUN already on the main component, so a REFRESH with no
					// parameter, or with a virtual FUN as parameter, reloads with the current FUN.
					String funToLoad = wu.getComponent().getFun();
					// Verifico se la FUN refresh è parametrizzata
					// anzitutto controllo che il campo dati di ritorno non sia
					// vuoto
					if (null != f.getVirtualFUNParam() && !f.getVirtualFUNParam().isEmpty()) {
						// se non vuoto controllo se è una FUN statica oppure un
						// campo dati
						// controllo se è una FUN
						FUNParser funParser2 = new FUNParser();
						FUN f2 = funParser2.parse(f.getVirtualFUNParam());
						// Only a non-virtual parameter replaces the FUN; a virtual one is ignored
						// so that a component is never loaded with a virtual FUN.
						if (!f2.isVirtual()) {
							funToLoad = f.getVirtualFUNParam();
						}
					}
					// ricarico il componente con la FUN desiderata
					if (!wu.isDialogEnabled()) {
						wu.getComponent().setFun(funToLoad);
						getUpdateDataEvent().fire(wu.getComponent());

					} else {
						wu.getDialog().getComponent().setFun(funToLoad);
						getUpdateDataEvent().fire(wu.getDialog().getComponent());
					}
					break;
				case HARDREFRESH:
					HardrefreshEvent hre = new HardrefreshEvent();
					hre.setComponent(wu.getComponent());
					getHardrefreshEvent().fire(hre);
					break;
				default:
					break;
			}
		} else {
			// NON VIRTUAL FUN
			NotifyEvent event = new NotifyEvent();
			event.setStartingComponent(comp);
			event.setWebupComponent(wu.getActiveComponent());
			event.setFun(f);
			// lancio agli altri ascoltatori
			if (notifyEvent != null) {
				notifyEvent.fire(event);
			}
			wu.setFun(fun);

			getUpdateDataEvent().fire(wu);

		}

	}

	/**
	 * Goes back inside the open dialog if there is one, otherwise on the page; the parameter, when
	 * present, is passed to the event.
	 */
	void executeClose(FUN f, Webup wu) {
		if (wu.isDialogEnabled()) {
			DialogBackEvent dbe = (f.getVirtualFUNParam() != null) ? new DialogBackEvent(f.getVirtualFUNParam()) : new DialogBackEvent();
			getDialogBackEvent().fire(dbe);
		} else {
			BackEvent be = (f.getVirtualFUNParam() != null) ? new BackEvent(f.getVirtualFUNParam()) : new BackEvent();
			getBackEvent().fire(be);
		}
	}

	@Override
	public void execute(@Observes Dynamism dynamism) {
		// Aggiungo allsh alle variabili implicite
		dynamism.addAllshToImplicitVariables();

		// recupero componente sorgente e valido la condizione
		TelbetixUIComponent source = dynamism.getComponent();
		// Fails fast: every later step evaluates expressions against the source.
		if (null == source) {
			throw new NullPointerException("Source component must not be null");
		}
		// A disabled dynamism returns here, so its implicit variables are not cleared at the end.
		if (!dynamism.checkEnabled()) {
			LOGGER.log(Level.FINEST, "Not enabled because of {0}: {1}", new Object[] { dynamism.getEnabled(), source.evaluateExpression(dynamism.getEnabled()) });
			sendMessage("DYNAMISM ", "Not enabled " + toStringHtml(dynamism), source);
			return;
		}

		// recupero componente target, se c'è
		if (dynamism.getTargets().isEmpty()) {
			// Without targets the assignments run on the source itself, so exec below can see
			// their results.
			executeAssignmentsInTarget(source, dynamism);
			LOGGER.log(Level.FINEST, "No target found for dynamism");
			sendMessage("DYNAMISM ", "No target found for dynamism " + toStringHtml(dynamism) , null);
		} else {
			// Targets that do not resolve are dropped; each resolved one gets assignments, an
			// update event and, inside a section, its active tab realigned.
			dynamism.getTargets().stream().map(v -> {
				return resolveTarget(source, v);
			}).filter(t -> {
				return null != t;
			}).forEach(target -> {
				// eseguo gli assegnamenti della dinamica nel target trovato
				executeAssignmentsInTarget(target, dynamism);
				// lancio l'aggiornamento del target
				LOGGER.log(Level.FINEST, "Firing update event on target {0} due to dynamism", target);
				sendMessage("DYNAMISM ", "Firing update event on target " + target + " for dynamism " + toStringHtml(dynamism), target);
				getUpdateDataEvent().fire(target);
				if (target.getSection() != null) {
					// Se è presente una sezione va impostato il tab corretto
					target.getSection().updateActiveIndexFromComponent(target);
				}
			});
		}

		// Exec runs only when there are no targets; a dynamism with targets never runs its exec
		// expression.
		if (dynamism.getTargets().isEmpty()) {
			if (null != dynamism.getExec() && !dynamism.getExec().isEmpty()) {
				String fun = source.evaluateExpression(dynamism.getExec());
				// An exec that evaluates to an empty string runs nothing.
				if (!fun.isEmpty()) {
					// Se ci troviamo di fronte a un campo dati che contiene una
					// FUN si chiama execFun
					execFun(source, fun);
				}
			}
		}

		// Elimino tutte le variabili implicite della dinamica
		LOGGER.log(Level.FINE, "Clearing implicit variables for: {0}", dynamism);
		// Clears on every enabled run so implicit variables do not leak into the next dynamism.
		dynamism.getImplicitVariables().clear();
	}

	/**
	 * Order matters: parent and implicit variables are copied before the assignments so they can
	 * refer to them, and the implicit ones are copied again after so assignments cannot overwrite
	 * them.
	 */
	private void executeAssignmentsInTarget(TelbetixUIComponent targetComponent, Dynamism dynamism) {
		TelbetixUIComponent source = dynamism.getComponent();
		// Do la possibilità agli assegnamenti di vedere le variabili e le variabili implicite del padre
		targetComponent.getVariables().putAll(RemappingCharactersUtils.replaceFromMap(source.getVariables()));

		targetComponent.getVariables().putAll(RemappingCharactersUtils.replaceFromMap(dynamism.getImplicitVariables()));

		targetComponent.executeAssignments(targetComponent, RemappingCharactersUtils.replaceFromTelbetixVariables(dynamism.getVariables()));

		//Lancio l'evento per le variabili telbetix
		TelbetixVariablesEvent varEvent = new TelbetixVariablesEvent();
		varEvent.setSource(source);
		varEvent.setDest(targetComponent);
		varEvent.setTelbetixVariables(RemappingCharactersUtils.replaceFromTelbetixVariables(dynamism.getVariables()));
		if (getVariablesEvent() != null) {
			getVariablesEvent().fire(varEvent);
		}

		// Anche post-assegnamento vanno messe le variabili implicite
		targetComponent.getVariables().putAll(RemappingCharactersUtils.replaceFromMap(dynamism.getImplicitVariables()));
	}

	Event<BackEvent> getBackEvent() {
		return backEvent;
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

	Event<DialogClosedEvent> getDialogClosedEvent() {
		return DialogClosedEvent;
	}

	Event<ExitEvent> getExitEvent() {
		return exitEvent;
	}

	Event<IdentifiableComponent> getUpdateDataEvent() {
		return updateDataEvent;
	}

	Event<HardrefreshEvent> getHardrefreshEvent() {
		return hardrefreshEvent;
	}

	/**
	 * Target ids are expressions evaluated against the source before lookup; returns null when no
	 * component matches.
	 */
	private TelbetixUIComponent resolveTarget(TelbetixUIComponent source, String targetId) {
		LOGGER.log(Level.FINEST, "Target for dynamism is {0}", targetId);
		String resolvedTargetId = source.evaluateExpression(targetId);
		LOGGER.log(Level.FINEST, "Resolved target for dynamism is {0}", resolvedTargetId);
		TelbetixUIComponent targetComponent = getComponentManager().getIdentifiableComponentById(source, resolvedTargetId);
		if (targetComponent == null) {
			// Component is null on this path, so the debug message carries no component.
			sendMessage("DYNAMISM ", "Not found target id " + resolvedTargetId, targetComponent);
			LOGGER.log(Level.WARNING, "Component {0}->{1} not found", new Object[] { targetId, resolvedTargetId });
		}
		else {
			sendMessage("DYNAMISM ", "Executed on target comp " + targetComponent +" id " + resolvedTargetId, targetComponent);
		}

		return targetComponent;
	}

	private void sendMessage(String txt, String msg, TelbetixUIComponent component) {
		DebugMessage message = new DebugMessage();
		message.setContext(txt);
		message.setMessage(msg);
		message.setComponent(component);
		getDebugMessageEvent().fire(message);
	}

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
	 * HTML summary of the dynamism for debug messages.
	 */
	public String toStringHtml(Dynamism dynamism) {
		String ret = ("<br><b>Targets=</b>" + dynamism.getTargets()
					+ "<br><b>Title=</b>" + dynamism.getTitle()
					+ "<br><b>Event=</b>" + dynamism.getEvent()
					+ "<br><b>Implicit variables=</b>" + dynamism.getImplicitVariables()				
					+ "<br><b>Exec=</b>" + dynamism.getExec() 
					+ "<br><b>Enabled=</b>" + dynamism.getEnabled()
					+ "<br><b>SmeupVariables=</b>"+ dynamism.getVariables()
					+ "<br>");
		return ret;
	}

	Event<TelbetixVariablesEvent> getVariablesEvent() {
		return variablesEvent;
	}
}
