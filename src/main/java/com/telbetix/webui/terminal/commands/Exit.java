/*
 * Terminal command that logs the user out through the WebUp controller and answers with a short
 * goodbye.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;

/**
 * Logs out of the session.
 */
public class Exit implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\texit - logs out<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		// Parameters are ignored, and logout runs before the reply text is returned.
		ctx.getWebUpController().logout();
		return "Bye";
	}
}
