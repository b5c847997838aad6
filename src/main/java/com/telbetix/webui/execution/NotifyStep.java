/*
 * Handles a FUN's notify target, either storing it on the Webup for when the view closes or
 * refreshing that component at once, and always passes the FUN on.
 */
package com.telbetix.webui.execution;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.data.ComponentAnnotationLiteral;
import com.telbetix.telbetix.connector.fun.FUN;

import java.lang.annotation.Annotation;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public class NotifyStep extends DefaultExecutionStep {

	@Override
	public boolean execute(FUN fun, ExecutionContext context) {
		// Needs a non-empty notify value and a graphic mode; without a mode nothing is notified,
		// not even at once.
		if (fun.getNotify() != null && !fun.getNotify().isEmpty() && fun.getGraphicMode() != null) {
			// These modes are compared case-sensitively, unlike in GraphModeStep, so "DLGR" or
			// "dlg" takes the immediate branch.
			if (fun.getGraphicMode().equals("NFI") || fun.getGraphicMode().equals("DLG") || fun.getGraphicMode().equals("NFIR")) {
				// notify on close
				FacesContext.getCurrentInstance().addMessage("debugMsg",
						new FacesMessage("Notify on close: " + fun.getNotify()));
				String componentToNotify = fun.getNotify();
				// The whole notify string is stored unchanged on the Webup.
				context.getWebup().setIdsToNotifyOnClose(componentToNotify);
			} else {
				// immediate notify
				if (fun.getNotify() != null && !fun.getNotify().isEmpty()) {
					FacesContext.getCurrentInstance().addMessage("debugMsg",
							new FacesMessage("Notify: " + fun.getNotify()));
					String componentToNotify = fun.getNotify();
					// An id with no matching component gives null, and the refresh is skipped.
					TelbetixUIComponent comp = context.getComponentManager().getIdentifiableComponentById(componentToNotify);
					if (comp != null) {
						// Selecting with the component's type as an extra qualifier narrows
						// delivery to observers of that type.
						context.getUpdateDataEvent()
								.select(new Annotation[] { new ComponentAnnotationLiteral(comp.getComponentType()) })
								.fire(comp);
					}
				}
			}
		}
		return doChain(fun, context);
	}

}
