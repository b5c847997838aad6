package com.telbetix.webui.terminal.commands;

import com.telbetix.user.SessionManager;
import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;

/**
 * Switches the developer mode of the session; the terminal controller has checked the password
 * before enabling it.
 */
public class DevMode implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tdevmode [password] - enables the developer mode, or disables it when it is enabled<br/>";
	}

	/**
	 * Parameters are not read here. Every call flips the flag, so two calls in a row restore the
	 * previous state.
	 */
	@Override
	public String execute(CommandContext ctx) {
		SessionManager sm = ctx.getSessionManager();
		sm.setDevModeEnabled(!sm.isDevModeEnabled());
		return "Devmode " + (sm.isDevModeEnabled() ? "enabled" : "disabled");
	}
}
