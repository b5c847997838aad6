/*
 * One link of the FUN pre-execution chain; false from execute stops it.
 */
package com.telbetix.webui.execution;

import com.telbetix.telbetix.connector.fun.FUN;

public interface PreExecutionStep {

	void setSuccessor(PreExecutionStep successor);

	boolean execute(FUN fun, ExecutionContext context);

}
