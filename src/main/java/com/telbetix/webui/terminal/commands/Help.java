/*
 * Terminal command that lists the names known to the command registry, or prints the usage of one
 * command by asking that command for its getHelp text.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;

import java.util.List;

/**
 * Lists the registered commands, or shows the usage of one.
 */
public class Help implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\thelp - lists the available commands<br/>"
				+ "\thelp &lt;command&gt; - shows the usage of the command<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		List<String> params = ctx.getParams();
		if (params.isEmpty()) {
			return "Available commands:<br/>" + String.join("<br/>", ctx.getCommandRegistry().getRegisteredCommands());
		}
		// Only the first parameter is used; any extra ones are ignored.
		TerminalCommand command = ctx.getCommandRegistry().getCommand(params.get(0));
		if (null == command) {
			// Replacing "<" with "&lt;" keeps the echoed name from being read as HTML tags.
			return params.get(0).replace("<", "&lt;") + ": command not found";
		}
		return command.getHelp();
	}
}
