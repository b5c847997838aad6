/*
 * Terminal command that prints the version data of the application as HTML lines. The data comes
 * from the WebUPApplication bean, looked up through CDI on each call. Any parameter gets the usage
 * text instead.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.util.WebUPApplication;
import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;

import java.util.List;

import javax.enterprise.inject.spi.CDI;

/**
 * Shows the version and the build of the application.
 */
public class AppInfo implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tappinfo - shows version and build of the application<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		if (!validate(ctx.getParams())) {
			return getHelp();
		}
		// Looked up with CDI.current() on every execute, since the command has no injected fields.
		WebUPApplication app = CDI.current().select(WebUPApplication.class).get();
		StringBuilder result = new StringBuilder();
		result.append("Version: ").append(app.getVersion()).append("<br/>");
		result.append("Build: ").append(app.getBuild()).append("<br/>");
		result.append("Build timestamp: ").append(app.getBuildTimestamp()).append("<br/>");
		result.append("Ketchup version: ").append(app.getKetchupVersion()).append("<br/>");
		result.append("Snapshot: ").append(app.isSnapshotVersion()).append("<br/>");
		return result.toString();
	}

	/**
	 * Accepts only an empty list, so "appinfo x" returns the help.
	 */
	private static boolean validate(List<String> params) {
		return params.isEmpty();
	}
}
