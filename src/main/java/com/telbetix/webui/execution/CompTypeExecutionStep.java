/*
 * Last step of the pre-execution chain: accepts the FUN only when its program names a component
 * type that ComponentType recognises.
 */
package com.telbetix.webui.execution;

import it.zenviro.comp.ComponentType;
import com.telbetix.telbetix.connector.fun.FUN;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public class CompTypeExecutionStep extends DefaultExecutionStep {

	public boolean execute(FUN fun, ExecutionContext context) {
		if (fun.getProgramma() != null) {
			try {
				ComponentType.fromFunComponentName(fun.getProgramma());
			} catch (IllegalArgumentException exc) {
				FacesContext
						.getCurrentInstance()
						.addMessage(
								"msg",
								new FacesMessage(FacesMessage.SEVERITY_ERROR, "Componente tipo " + fun.getProgramma()
										+ " non gestito", exc.getLocalizedMessage() + ", " + fun.toString()));
				return false;
			}
		} else {
			return false;
		}
		return doChain(fun, context);
	}

}
