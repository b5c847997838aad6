/*
 * Runs a fixed chain of checks before a FUN executes and reports whether it may proceed. A new
 * chain is built on each call, so steps keep no state between FUNs.
 */
package com.telbetix.webui.execution;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.TelbetixUIComponent;

import javax.inject.Inject;

public class FunPreExecutor {

	@Inject
	private ExecutionContext context;

	public boolean preExecuteFun(FUN fun) {
		PreExecutionStep[] steps = createSteps(fun);
		if (steps == null || steps.length == 0) {
			return false;
		}
		// True only when every step passes; a false stops the rest, e.g. a DLG FUN whose message
		// isn't "FUN" still enables the dialog but never reaches DiesisStep.
		return steps[0].execute(fun, context);
	}

	/**
	 * The same chain for a FUN started from a component; no step depends on the source.
	 */
	public boolean preExecuteFun(FUN fun, TelbetixUIComponent source) {
		return preExecuteFun(fun);
	}

	private PreExecutionStep[] createSteps(FUN fun) {
		PreExecutionStep[] steps = new PreExecutionStep[] {
				new GraphModeStep(),
				new NotifyStep(),
				new CronologyExecutionStep(),
				new FunTypeExecutionStep(),
				new DiesisStep(),
				new CompTypeExecutionStep() };
		// Links each step to the next in array order; the last has no successor, so its doChain
		// returns true.
		for (int i = 1; i < steps.length; i++) {
			steps[i - 1].setSuccessor(steps[i]);
		}
		return steps;
	}
}
