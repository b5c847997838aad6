/*
 * Carries out a dynamism raised by a source component. Each target id is evaluated against the
 * source and looked up by id through the ComponentManager. The dynamism's implicit variables and
 * assignments are applied to each target found, or to the source when no targets are listed. Found
 * targets get a data-update event qualified by their component type, unless the dynamism has an
 * exec FUN. In that case the FUN, evaluated against the source, is set on the webup and either
 * closes the dialog, goes back, or fires a WUP update with the webup. Debug messages are fired as
 * events throughout.
 */
package com.telbetix.dyn;

import com.telbetix.annotation.Current;
import com.telbetix.data.ComponentManager;
import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.dyn.debug.Debug;
import com.telbetix.data.DataUpdate;
import com.telbetix.webui.WebUpController;
import com.telbetix.webui.terminal.TerminalPrintUtils;
import com.telbetix.webup.event.DebugMessage;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.ComponentAnnotationLiteral;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import it.zenviro.variables.VariableManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class DynamismManagerImpl implements DynamismManager {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(DynamismManagerImpl.class.getName());

	
	@Inject
	private VariableManager variableManager;

	@Inject
	private ComponentManager componentManager;

	@Inject
	private TelbetixFacade telbetixFacade;

	@Inject @Current
	private Webup webup;

	@Inject
	private Event<DebugMessage> debugMessageEvent;

	@Inject @DataUpdate
	private Event<IdentifiableComponent> updateDataEvent;

	@Inject
	WebUpController webUpController;
	
	/**
	 * Execute dynamism considering the source of the dynamism itself
	 */
	@Override
	@Debug
	public void execute(TelbetixUIComponent source, Dynamism dynamism) {
		// The source is checked first, and dynamism must also be non-null or getTargets throws.
		if (source==null) throw new NullPointerException("Source component must not be null");
		// With no targets, the assignments go to the source itself and no update event is fired
		// for it. The exec step below still runs.
		if (dynamism.getTargets().isEmpty()) {
			LOGGER.log(Level.FINEST, "No target for dynamism");
			sendMessage("Dynamism","No target for dynamism");
			executeAssignments(source, dynamism);	
		}
		else {
			// Each target id is resolved against the source, and ids with no matching component
			// come back null and are dropped.
			dynamism.getTargets().stream()
			.map(v->resolveTarget(source, v))
			.filter(t->t!=null)
			.forEach(target->{
				executeAssignments(target, dynamism);
				LOGGER.log(Level.FINEST, "Firing update event on target {0} due to dynamism", target);
		 		sendMessage("Dynamism", new StringBuilder(" Firing update event on:")
							.append(TerminalPrintUtils.printComponentSimple(target)).toString());
				// Per-target refresh happens only without an exec. With an exec, the exec step
				// below decides what happens next.
				if (dynamism.getExec()==null || dynamism.getExec().isEmpty()) {
					getUpdateDataEvent().select(new ComponentAnnotationLiteral(target.getComponentType()))
					   .fire(target);
				}
			});
		}
		// The exec is evaluated in the source's context, not a target's. An exec that evaluates to
		// an empty string does nothing.
		if (dynamism.getExec()!=null && !dynamism.getExec().isEmpty()) {
			final String fun = getVariableManager().evaluateExpression(source, dynamism.getExec());
			if (!fun.isEmpty())
				exec(fun);
		}
	}


	/**
	 * Evaluates the target id in the context of the source component and
	 * looks the target component up by its id.
	 */
	private TelbetixUIComponent resolveTarget(TelbetixUIComponent source, String targetId){
		LOGGER.log(Level.FINEST, "Target for dynamism is {0}", targetId);
		// The target id may be an expression, so it is resolved against the source before the
		// lookup. For example, a target held in a source variable resolves to that variable's
		// value.
		final String resolvedTargetId = getVariableManager().evaluateExpression(source, targetId);
		LOGGER.log(Level.FINEST, "Resolved target for dynamism is {0}", resolvedTargetId);
		final TelbetixUIComponent targetComponent = getComponentManager().getIdentifiableComponentById(resolvedTargetId);
		// A missing target yields a debug message, a warning naming both the raw and resolved id,
		// and a null return, which the caller filters out.
		if (targetComponent==null){
			sendMessage("Dynamism",new StringBuilder("target id:").append(resolvedTargetId).append(" target not found").toString());
			LOGGER.log(Level.WARNING, new StringBuilder("Component ")
							.append(targetId)
							.append("->")
							.append(resolvedTargetId)
							.append(" not found").toString());
		} else {
			sendMessage("Dynamism",new StringBuilder("target id:").append(resolvedTargetId).append(" target comp:")
							.append(TerminalPrintUtils.printComponentSimple(targetComponent)).toString());
		}
		return targetComponent;
	}


	/**
	 * Implicit variables are put first, overwriting same-named ones on the target. The variable
	 * manager then runs the one-to-one assignments against the target that already holds them.
	 */
	private void executeAssignments(TelbetixUIComponent targetComponent, Dynamism dynamism){
		// copia reference implicite (NON di default)da source a target (target.variables  += source.ref_implicitevariables)
		targetComponent.getVariables().putAll(dynamism.getImplicitVariables());
		// copia assegnamenti one/one (target.variables  += source.assignmentvariables)
		getVariableManager().executeAssignments(targetComponent, dynamism.getVariables()) ;
	}
	
	private void exec(String fun) {
		final Webup wu = getWebup();
		// The fun is stored on the webup in every branch, including the virtual close.
		wu.setFun(fun);
		final FUNParser funParser = new FUNParser();
		final FUN f = funParser.parse(fun);
		//A virtual close closes the open dialog, or goes back when no dialog is open.
		if (f.isVirtual() && f.getVirtualFUN().equals(FUN.VirtualFUN.CLOSE) && wu.isDialogEnabled()) {
			getWebUpController().dialogClosed();	
		} else if (f.isVirtual() && f.getVirtualFUN().equals(FUN.VirtualFUN.CLOSE) && !wu.isDialogEnabled()) { 
			getWebUpController().back();
		} else {
			// Any other FUN, including a virtual FUN other than CLOSE, fires a WUP-qualified
			// update event with the webup as payload.
			getUpdateDataEvent().select(new ComponentAnnotationLiteral(ComponentType.WUP)).fire(wu);
		} 
	}


	/**
	 * Package-private accessors let code in this package replace the injected collaborators.
	 */
	TelbetixFacade getTelbetixFacade() {
		return telbetixFacade;
	}

	void setTelbetixFacade(TelbetixFacade sf) {
		this.telbetixFacade = sf;
	}


	/**
	 * Wraps a context label and text in a DebugMessage and fires it to the event's observers.
	 */
	private void sendMessage(String txt, String msg){
		final DebugMessage message = new DebugMessage();
		message.setContext(txt);
		message.setMessage(msg);
		getDebugMessageEvent().fire(message);
	}

	ComponentManager getComponentManager() {
		return componentManager;
	}


	void setComponentManager(ComponentManager componentManager) {
		this.componentManager = componentManager;
	}


	VariableManager getVariableManager() {
		return variableManager;
	}


	void setVariableManager(VariableManager variableManager) {
		this.variableManager = variableManager;
	}

	WebUpController getWebUpController() {
		return webUpController;
	}

	void setWebUpController(WebUpController webUpController) {
		this.webUpController = webUpController;
	}

	Event<DebugMessage> getDebugMessageEvent() {
		return debugMessageEvent;
	}

	void setDebugMessageEvent(Event<DebugMessage> debugMessageEvent) {
		this.debugMessageEvent = debugMessageEvent;
	}

	Event<IdentifiableComponent> getUpdateDataEvent() {
		return updateDataEvent;
	}

	void setUpdateDataEvent(Event<IdentifiableComponent> updateDataEvent) {
		this.updateDataEvent = updateDataEvent;
	}

	Webup getWebup() {
		return webup;
	}

	void setWebup(Webup webup) {
		this.webup = webup;
	}


}
