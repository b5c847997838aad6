/*
 * Terminal command that asks the browser to clear the PrimeFaces terminal widget and prints
 * nothing; parameters are ignored.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;

import javax.faces.context.FacesContext;

import org.primefaces.context.RequestContext;

/**
 * Clears the screen of the terminal.
 */
public class Clear implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tclear - clears the terminal<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		// Outside a JSF request there is no FacesContext, so the script call is skipped and only
		// the empty text is returned.
		if (null != FacesContext.getCurrentInstance()) {
			RequestContext.getCurrentInstance().execute("PF('term').clear();");
		}
		return "";
	}
}
