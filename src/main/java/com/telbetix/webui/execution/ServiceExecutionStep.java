/*
 * Lets a FUN continue only when its function string contains "JA_00" anywhere.
 */
package com.telbetix.webui.execution;

import com.telbetix.telbetix.connector.fun.FUN;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public class ServiceExecutionStep extends DefaultExecutionStep {

	@Override
	public boolean execute(FUN fun, ExecutionContext context) {
		if (fun.getFunzione() != null) {
			if (fun.getFunzione().contains("JA_00")) {
				return doChain(fun, context);
			} else {
				// Other functions are reported as an error on "msg"; a null function stops the
				// chain without a message.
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
