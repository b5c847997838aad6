/*
 * Terminal command that reports, sets or lists session monitoring through the SessionMonitor of
 * the session manager. The monitor only offers a toggle, so setting a state compares the wanted
 * value with the current one first.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.monitor.SessionMonitor;
import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;

import java.util.List;

/**
 * Shows or switches the monitor of the session, and lists the monitored sessions.
 */
public class Monitor implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tmonitor - shows whether the session is monitored<br/>"
				+ "\tmonitor on|off - switches the monitor of the session<br/>"
				+ "\tmonitor list - lists the monitored sessions<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		List<String> params = ctx.getParams();
		if (params.size() > 1) {
			return getHelp();
		}
		SessionMonitor monitor = ctx.getSessionManager().getSessionMonitor();
		if (params.size() == 1) {
			String p = params.get(0);
			if ("list".equalsIgnoreCase(p)) {
				// Returns at once, without the status line below.
				return "Monitored sessions:<br/>" + String.join("<br/>", monitor.findAllMonitoredSessions());
			} else if ("on".equalsIgnoreCase(p) || "off".equalsIgnoreCase(p)) {
				// Toggles only when the wanted state differs, so "on" while already monitoring
				// leaves it on instead of switching it off.
				if ("on".equalsIgnoreCase(p) != monitor.isSessionMonitoring()) {
					monitor.toggleSessionMonitoring();
				}
			} else {
				// Any other single word, such as "start", gives the help.
				return getHelp();
			}
		}
		return "Session monitoring: " + (monitor.isSessionMonitoring() ? "on" : "off");
	}
}
