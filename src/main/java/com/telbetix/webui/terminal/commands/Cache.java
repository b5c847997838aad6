/*
 * Terminal command that reads and sets two boolean flags of the session's SessionManager. With no
 * parameters it only reports them; with a valid pair it sets one flag and then reports both.
 * Validation runs first, so execute sees either zero parameters or two known words.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.user.SessionManager;
import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;

import java.util.List;

/**
 * Shows or switches the caches of the session: the cache of the XML of the FUNs and the forced
 * cache of the FUNs.
 */
public class Cache implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tcache - shows the state of the caches<br/>"
				+ "\tcache xml on|off - switches the cache of the XML of the FUNs<br/>"
				+ "\tcache fun on|off - switches the forced cache of the FUNs<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		List<String> params = ctx.getParams();
		if (!validate(params)) {
			return getHelp();
		}
		SessionManager sm = ctx.getSessionManager();
		// After validate, two parameters mean the first is xml or fun and the second on or off, so
		// anything that is not xml selects the fun flag.
		if (params.size() == 2) {
			boolean on = "on".equalsIgnoreCase(params.get(1));
			if ("xml".equalsIgnoreCase(params.get(0))) {
				sm.setCacheXml(on);
			} else {
				sm.setForceCacheFun(on);
			}
		}
		// Both flags are read back from the manager after any change, so the output shows what is
		// actually stored.
		return "Cache xml: " + (sm.isCacheXml() ? "on" : "off") + "<br/>"
				+ "Cache fun: " + (sm.isForceCacheFun() ? "on" : "off") + "<br/>";
	}

	/**
	 * The match ignores case, so "cache XML On" is valid; one, three or unknown words give the
	 * help.
	 */
	private static boolean validate(List<String> params) {
		return params.isEmpty()
				|| (params.size() == 2 && ("xml".equalsIgnoreCase(params.get(0)) || "fun".equalsIgnoreCase(params.get(0)))
						&& ("on".equalsIgnoreCase(params.get(1)) || "off".equalsIgnoreCase(params.get(1))));
	}
}
