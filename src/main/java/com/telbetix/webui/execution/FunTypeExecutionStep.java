/*
 * Passes on only FUNs whose message is "FUN" in any letter case; every other FUN stops the chain.
 */
package com.telbetix.webui.execution;

import com.telbetix.telbetix.connector.fun.FUN;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public class FunTypeExecutionStep extends DefaultExecutionStep {

	@Override
	public boolean execute(FUN fun, ExecutionContext context) {
		if (fun.getMessaggio() != null) {
			if (fun.getMessaggio().equalsIgnoreCase("FUN")) {
				return doChain(fun, context);
			} else {
				// Any other message is shown as an error on "msg"; a null message stops the chain
				// without one.
				FacesContext
						.getCurrentInstance()
						.addMessage(
								"msg",
								new FacesMessage(FacesMessage.SEVERITY_ERROR, "Fun di tipo '" + fun.getMessaggio()
										+ "' non gestita", fun.toString()));
			}
		}
		return false;
	}

}
