/*
 * Base for chain steps: keeps the next step and forwards the FUN to it.
 */
package com.telbetix.webui.execution;

import com.telbetix.telbetix.connector.fun.FUN;

public abstract class DefaultExecutionStep implements PreExecutionStep {

	private PreExecutionStep successor;
	
	/**
	 * Returns true at the end of the chain, so true means every step passed; a null FUN or context
	 * yields false.
	 */
	public final boolean doChain(FUN fun, ExecutionContext context) {
		if (fun != null && context != null) {
			if (this.successor != null) {
				return this.successor.execute(fun, context);
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	public void setSuccessor(PreExecutionStep successor) {
		this.successor = successor;
	}

}
