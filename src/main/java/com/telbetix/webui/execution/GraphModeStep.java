/*
 * First chain step: turns on dialog mode on the Webup for some graphic modes and always passes the
 * FUN on.
 */
package com.telbetix.webui.execution;

import com.telbetix.telbetix.connector.fun.FUN;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public class GraphModeStep extends DefaultExecutionStep {

	@Override
	public boolean execute(FUN fun, ExecutionContext context) {
		if (fun.getGraphicMode() != null && !fun.getGraphicMode().isEmpty()) {
			// Records any non-empty mode as a debug message, e.g. "Graphic ModeDLG", with no space
			// between.
			FacesContext.getCurrentInstance().addMessage("debugMsg",
					new FacesMessage("Graphic Mode" + fun.getGraphicMode()));
			// NFIR, DLG and DLGR match in any case; other modes change nothing.
			if ("NFIR".equalsIgnoreCase(fun.getGraphicMode()) || "DLG".equalsIgnoreCase(fun.getGraphicMode())
					|| "DLGR".equalsIgnoreCase(fun.getGraphicMode())) {
				// handle dialog stuff
				context.getWebup().setDialogEnabled(true);
			}
		}
		return doChain(fun, context);
	}

}
