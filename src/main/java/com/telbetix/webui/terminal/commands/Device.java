/*
 * Terminal command that prints the device data held by the session's SessionManager: type, mobile
 * flag, width, height and ppi, one HTML line each.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.user.SessionManager;
import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;

import java.util.List;

/**
 * Shows the device of the session: type, size and pixel density.
 */
public class Device implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tdevice - shows type, size and pixel density of the device of the session<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		if (!validate(ctx.getParams())) {
			return getHelp();
		}
		// Each value is printed as the manager returns it, with no formatting or unit added.
		SessionManager sm = ctx.getSessionManager();
		StringBuilder result = new StringBuilder();
		result.append("Type: ").append(sm.getDeviceType()).append("<br/>");
		result.append("Mobile: ").append(sm.isMobile()).append("<br/>");
		result.append("Width: ").append(sm.getDeviceWidth()).append("<br/>");
		result.append("Height: ").append(sm.getDeviceHeight()).append("<br/>");
		result.append("Ppi: ").append(sm.getDevicePpi()).append("<br/>");
		return result.toString();
	}

	/**
	 * Any parameter makes the command return its help instead of the data.
	 */
	private static boolean validate(List<String> params) {
		return params.isEmpty();
	}
}
