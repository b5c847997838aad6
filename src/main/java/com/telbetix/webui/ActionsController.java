/*
 * Turns each pending action of a UI component into a Dynamism and fires it as a CDI event. The
 * observer takes the actions off the component, then passes each one to manageAction. That method
 * evaluates the action's exec expression against the component and matches the action type against
 * the FUN.VirtualFUN names. Depending on the match, it calls dynamism.exec, fires an ExitEvent, or
 * collects target ids for dynamism.setTargets. Every call to manageAction ends by firing the
 * Dynamism, whatever branch was taken.
 */
package com.telbetix.webui;

import com.telbetix.gui.ExitEvent;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

@RequestScoped
public class ActionsController implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private Event<ExitEvent> exitEvent;

	@Inject
	private Event<Dynamism> dynamismEvent;


	/**
	 * Observes components fired with the ActionsExecute qualifier; a null or empty action list
	 * does nothing.
	 */
	public void onActionsExecute(@Observes @ActionsExecute TelbetixUIComponent c) {

		if (null != c.getActions() && !c.getActions().isEmpty()) {
			// The actions are copied before the component's list is cleared, so the loop below
			// works on a snapshot and the component keeps no pending actions afterwards.
			List<Action> actions = new ArrayList<>();
			actions.addAll(c.getActions());
			c.getActions().clear();

			actions.forEach(a -> manageAction(a, c));
		}

	}

	/**
	 * The Dynamism is built even for a null component, and it is fired at the end even when the
	 * type is null or no branch matches.
	 */
	public void manageAction(Action action, TelbetixUIComponent component) {

		Dynamism dynamism = new Dynamism(component);
		// The evaluated expression overwrites the action's exec, so every branch below reads the
		// evaluated form.
		if (null != component)
			action.setExec(component.evaluateExpression(action.getExec()));

		if (action.getType() != null) {
			// This prefix check is separate from the equality chain below, so a BEEP-like type
			// also falls through that chain to its final else.
			if (action.getType().startsWith(FUN.VirtualFUN.BEEP.toString())
					|| action.getType().startsWith(FUN.VirtualFUN.VIBRATE.toString())
					|| action.getType().startsWith(FUN.VirtualFUN.ERRORBEEP.toString())
					|| action.getType().startsWith(FUN.VirtualFUN.SPEAKS.toString()))
				dynamism.exec(action.getType());

			// Type matches are case-insensitive, but the string passed to exec is always the
			// constant's own text.
			if (action.getType().equalsIgnoreCase(FUN.VirtualFUN.RETURNVALUE.toString()))
				dynamism.exec(FUN.VirtualFUN.RETURNVALUE.toString());
			else if (action.getType().equalsIgnoreCase(FUN.VirtualFUN.CLOSEW.toString()))
				dynamism.exec(FUN.VirtualFUN.CLOSEW.toString());
			else if (action.getType().equalsIgnoreCase(FUN.VirtualFUN.REFRESH.toString())) {
				// With exec "X" this runs the REFRESH text followed by "(X)"; with a null or empty
				// exec it runs the bare REFRESH text.
				if (action.getExec() != null && !action.getExec().isEmpty())
					dynamism.exec(FUN.VirtualFUN.REFRESH.toString() + "(" + action.getExec() + ")");
				else
					dynamism.exec(FUN.VirtualFUN.REFRESH.toString());
			} else if (action.getType().equalsIgnoreCase(FUN.VirtualFUN.HARDREFRESH.toString())) {
				if (action.getExec() != null && !action.getExec().isEmpty())
					dynamism.exec(FUN.VirtualFUN.HARDREFRESH.toString() + "(" + action.getExec() + ")");
				else
					dynamism.exec(FUN.VirtualFUN.HARDREFRESH.toString());
			} else if (action.getType().equalsIgnoreCase(FUN.VirtualFUN.CLOSE.toString()))
				dynamism.exec(FUN.VirtualFUN.CLOSE.toString());
			else if (action.getType().equalsIgnoreCase(FUN.VirtualFUN.EXECUTE.toString())) {
				// EXECUTE runs the evaluated exec itself and does nothing when it is empty.
				if (action.getExec() != null && !action.getExec().isEmpty()) {
					dynamism.exec(action.getExec());
				}
			} else if (action.getType().equalsIgnoreCase(FUN.VirtualFUN.EXIT.toString()))
				exitEvent.fire(new ExitEvent());
			else {
				// Targets are collected here and handed to the Dynamism only if at least one was
				// found.
				List<String> targets = new LinkedList<String>();
				if (action.getType().equalsIgnoreCase(FUN.VirtualFUN.LOAD.toString()) || action.getType().equalsIgnoreCase(FUN.VirtualFUN.RELOAD.toString())) {
					// For LOAD/RELOAD a non-null exec is the target even when empty; otherwise the
					// component's own oid is used.
					if (action.getExec() != null)
						targets.add(action.getExec());
					else if (null != component)
						targets.add(component.getOid());
				} else {

					if (action.getType().equalsIgnoreCase(FUN.VirtualFUN.DINAMIC.toString())) {

						String target = null;

						if (action.getExec() != null) {
							target = action.getExec();

							// An exec containing "(" is parsed as assignments; a LOAD value takes
							// precedence over a RELOAD value.
							if (action.getExec().contains("(")) {

								AssignmentList va = AssigmentExecutor.compile(action.getExec());

								if (null != va.getAssignment(FUN.VirtualFUN.LOAD.toString())) {
									target = va.getAssignment(FUN.VirtualFUN.LOAD.toString()).getVariableValue().getValue();
								} else if (null != va.getAssignment(FUN.VirtualFUN.RELOAD.toString())) {
									target = va.getAssignment(FUN.VirtualFUN.RELOAD.toString()).getVariableValue().getValue();
								}

							}
							// If no usable target came out, or the target is just the LOAD or
							// RELOAD name, the component's oid is used and the exec string is run
							// as well.
							if ((null == target || target.isEmpty() || target.equals(FUN.VirtualFUN.RELOAD.toString()) || target.equals(FUN.VirtualFUN.LOAD.toString()))
									&& null != component) {
								target = component.getOid();
								dynamism.exec(action.getExec());
							}

						} else if (null != component) {
							target = component.getOid();
						}

						if (null != target && !target.isEmpty()) {
							targets.add(target);
						}

					} else if (action.getType().contains("(")) {

						// A type such as a parenthesised call is upper-cased and parsed; DINAMIC,
						// then LOAD, RELOAD, CLOSE and RETURNVALUE are tried in that order.
						AssignmentList st = AssigmentExecutor.compile(action.getType().toUpperCase());

						// DINAMIC
						VariableAssignment par = st.getAssignment(FUN.VirtualFUN.DINAMIC.toString());
						String target = null;
						if (null != par) {

							target = par.getVariableValue().getValue();

							// Under DINAMIC the exec assignments may replace the DINAMIC value
							// with a LOAD value, or failing that a RELOAD value.
							AssignmentList va = AssigmentExecutor.compile(action.getExec());

							if (null != va.getAssignment(FUN.VirtualFUN.LOAD.toString())) {
								target = va.getAssignment(FUN.VirtualFUN.LOAD.toString()).getVariableValue().getValue();
							} else if (null != va.getAssignment(FUN.VirtualFUN.RELOAD.toString())) {
								target = va.getAssignment(FUN.VirtualFUN.RELOAD.toString()).getVariableValue().getValue();
							}

							if ((null == target || target.isEmpty()) && null != component)
								target = component.getOid();

						} else {

							// LOAD O RELOAD
							par = st.getAssignment(FUN.VirtualFUN.LOAD.toString());

							if (null != par) {
								target = par.getVariableValue().getValue();
								if ((null == target || target.isEmpty()) && null != component)
									target = component.getOid();
							} else {
								par = st.getAssignment(FUN.VirtualFUN.RELOAD.toString());
								if (null != par) {
									target = par.getVariableValue().getValue();
									if ((null == target || target.isEmpty()) && null != component)
										target = component.getOid();
								} else {
									// close
									par = st.getAssignment(FUN.VirtualFUN.CLOSE.toString());
									// CLOSE and RETURNVALUE calls are executed as the whole type
									// string and yield no target.
									if (null != par) {
										dynamism.exec(action.getType());
									} else {
										par = st.getAssignment(FUN.VirtualFUN.RETURNVALUE.toString());
										if (null != par)
											dynamism.exec(action.getType());
									}
								}
							}
						}

						if (null != target && !target.isEmpty())
							targets.add(target);
					}
				}
				if (targets.size() > 0)
					dynamism.setTargets(targets);
			}
		}
		dynamismEvent.fire(dynamism);
	}

}
