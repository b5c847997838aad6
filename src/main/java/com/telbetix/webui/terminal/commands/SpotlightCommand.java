/*
 * Terminal command that hands its first parameter to the spotlight controller's default command
 * handler and returns an echo of that command, or the help text when no parameter is given.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;

import java.util.List;

/**
 * Class for executing spotlight command in WebUp.
 */
public class SpotlightCommand implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tspotlight \"command\" - executes command<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		if (!validate(ctx.getParams())) {
			return getHelp();
		}
		if (!ctx.getParams().isEmpty()) {
			String command = ctx.getParams().get(0);
			StringBuilder result = new StringBuilder();
			// The trim affects only the echoed text; executeDefaultCommand receives the untrimmed
			// parameter.
			result.append("Executing command: " + command.trim() + "<br/>");
			result.append("Result:<br/>");

			ctx.getSpotlightController().executeDefaultCommand(command);
			return result.toString();
		}
		return getHelp();
	}
	
	/**
	 * Validate.
	 *
	 * @param params the params
	 * @return true, if successful
	 */
	private static boolean validate(List<String> params) {				
		return params.size()>0;
	}
}
