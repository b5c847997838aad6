/*
 * Lists, replays from memory or resizes the per-session history of executed funs held by the
 * session manager. execute checks the parameter count first and then branches. With no parameters
 * it lists every stored entry with its number, start time, duration and XML length. "set n"
 * changes the threshold for how many entries are stored. A plain number n prints the entry whose
 * fun number equals n, following the raw flag.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.user.SessionManager;
import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;
import com.telbetix.webui.terminal.TerminalPrintUtils;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class Last implements TerminalCommand {
	
	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tlast - shows the last funs executed<br/>"
				+ "\tlast &ltn&gt - executes the n-th last fun and shows xml result<br/>"
				+ "\tlast &ltn&gt raw- executes the n-th last fun and shows unformatted<br/>"
				+ "\tlast set &ltn&gt - sets to &ltn&gt the max number of funs stored";
	}
	
	@Override
	public String execute(CommandContext ctx) {
		StringBuilder result = new StringBuilder();
		if (!validate(ctx.getParams()))
			return getHelp();
		
		if (ctx.getParams().isEmpty()) {
			// A null history leaves the result empty rather than listing anything.
			if (ctx.getSessionManager().getLastFuns() != null) {
				result.append("<ol>");
				// Duration is right-aligned to eight digits inside a pre span so the columns line
				// up, e.g. 42 ms prints as six spaces then 42.
				ctx.getSessionManager().getLastFuns().stream()
					.forEach(s -> result.append("<ul>")
							.append(s.getFunNumber())
							.append(". ")
							.append(s.getFunRequest().getStart())
							.append(", Duration: <span style='white-space: pre'>")
							.append(String.format("%8d", s.getFunRequest().calculateDuration().toMillis()))
							.append("</span> ms ")
							.append(", XML length: <span style='white-space: pre'>")
							.append(s.getFunRequest().getXml().toString().length()) 
							.append("</span> chars - <b>")
							.append(StringEscapeUtils.escapeHtml(s.getFunRequest().getFun()))
							.append("</b></ul><br/>"));
				result.append("</ol>");
			}
		} else if (ctx.getParams().get(0).equals("set")) {
			// Integer.parseInt throws NumberFormatException on a non-numeric value, since validate
			// checks only the count.
			int newMax = Integer.parseInt(ctx.getParams().get(1));
			ctx.getSessionManager().setLastFunsThreshold(newMax);
		} else {
			int n_th = Integer.parseInt(ctx.getParams().get(0));
			// Entries are matched by stored fun number, not list position; with no match, null is
			// passed to printFunRequest.
			SessionManager.FunRequested fun = ctx.getSessionManager().getLastFuns()
					.stream()
					.filter(f -> f.getFunNumber() == n_th)
					.findAny()
					.orElse(null);
			result.append(TerminalPrintUtils.printFunRequest(fun, ctx.isRaw()));
		}
		
		return result.toString();
	}

	// "set" needs its value; any other command takes a single parameter
	private static boolean validate(List<String> params) {
		return params.isEmpty() || (params.get(0).equals("set") ?
				params.size() == 2 : params.size() == 1);
	}
}
