/*
 * Terminal command that reports the debug flag of the current Webup page, or sets it first.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;

import it.zenviro.comp.gui.Webup;

import java.util.List;

/**
 * Shows or switches the debug mode of the page.
 */
public class Debug implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tdebug - shows the debug mode of the page<br/>"
				+ "\tdebug on|off - switches the debug mode of the page<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		List<String> params = ctx.getParams();
		if (!validate(params)) {
			return getHelp();
		}
		Webup webup = ctx.getWebUpController().getWebup();
		// After validate, one parameter is on or off in any case, so anything but "on" sets false.
		if (params.size() == 1) {
			webup.setDebug("on".equalsIgnoreCase(params.get(0)));
		}
		// The flag is read back after the optional set.
		return "Debug: " + (webup.isDebug() ? "on" : "off");
	}

	private static boolean validate(List<String> params) {
		// Accepts no parameters or exactly one on/off, e.g. "debug ON"; "debug yes" gives the
		// help.
		return params.isEmpty() || (params.size() == 1 && ("on".equalsIgnoreCase(params.get(0)) || "off".equalsIgnoreCase(params.get(0))));
	}
}
