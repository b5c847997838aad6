/*
 * Passes every FUN on unchanged; a null or empty chronology has no effect on the result.
 */
package com.telbetix.webui.execution;

import com.telbetix.telbetix.connector.fun.FUN;

public class CronologyExecutionStep extends DefaultExecutionStep {

	@Override
	public boolean execute(FUN fun, ExecutionContext context) {
		if (fun.getCro() != null) {
			if (fun.getCro().isEmpty()) {
			}
		}
		return doChain(fun, context);
	}

}
