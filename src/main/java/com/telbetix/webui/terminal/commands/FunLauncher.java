/*
 * Runs the fun string given as the first terminal parameter through the fun utility DAO, once or a
 * requested number of times, and builds an HTML report. With a second parameter, execute parses a
 * count and executeMultipleFun calls executeSingleFun in a loop, collecting each timed request for
 * a closing statistics block. Otherwise execute makes a single request numbered 0. Each run is
 * timed around the XML fetch and rendered by TerminalPrintUtils, following the context's raw flag.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.connection.loocupserver.FunRequest;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;
import com.telbetix.webui.terminal.TerminalPrintUtils;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;

public class FunLauncher implements TerminalCommand {
	
	@Override
	public String getHelp() {
		return "usage: <br/>\t"
				+ "fun \"F(...)\" - launch TelbeTix fun, example: fun \"F(EXD;*SCO;) 1(CN;CLI;000001)\"<br/>\t"
				+ "fun \"F(...)\" &ltn&gt - launch TelbeTix fun n times, example: fun \"F(EXD;*SCO;) 1(CN;CLI;000001)\" 5 <br/>\t"
				+ " nb: if last parameter is raw it shows fun unformatted, "
				+ "example 1: fun \"F(EXD;*SCO;) 1(CN;CLI;000001)\" raw, "
				+ "example 2: fun \"F(EXD;*SCO;) 1(CN;CLI;000001)\" 5 raw";
	}
	
	@Override
	public String execute(CommandContext ctx) {
		if (!validate(ctx.getParams()))
			return getHelp();
		
		StringBuilder result = new StringBuilder();
		if (!ctx.getParams().isEmpty()) {
			String fun = ctx.getParams().get(0);
			if (ctx.getParams().size() > 1) {
				// NumberUtils.toInt yields 0 for a non-numeric value, so fun "F(...)" abc runs the
				// loop zero times and prints statistics over an empty list.
				int times = NumberUtils.toInt(ctx.getParams().get(1));
				executeMultipleFun(times, fun, ctx, result);
			} else {
				// Number 0 marks a lone run, so the Request label carries no number.
				executeSingleFun(0, fun, ctx, result);
			}
		}
		return result.toString();
	}
	
	private void executeMultipleFun(int times, String fun, CommandContext ctx, StringBuilder result) {
		result.append("<br>");
		result.append("Executing fun " + times + " times...");
		result.append("<br>");
		
		List<SessionManager.FunRequested> funRequests = new ArrayList<SessionManager.FunRequested>();
		for(int i=0; i<times; i++) {
			result.append("<br>");
			result.append("--------------------------------------------------------------------");
			result.append("<br>");
			
			// Runs are numbered from 1 (i + 1), leaving 0 to the single-run case; each returned
			// request is kept for the statistics.
			funRequests.add(executeSingleFun(i + 1, fun, ctx, result));
		}
		
		result.append("--------------------------------------------------------------------");
		result.append("<br><br>Stats:<br><br>");
		result.append(TerminalPrintUtils.printFunRequestsStats(funRequests));
	}

	private SessionManager.FunRequested executeSingleFun(int n, String fun, CommandContext ctx, StringBuilder result) {
		result.append("<br>");
		// The fun text is trimmed and HTML-escaped because the whole result is rendered as HTML.
		result.append("Request" + (n == 0 ? "" : " " + n) + ": <b>" + StringEscapeUtils.escapeHtml(fun.trim()) + "</b><br/>");
		// start and end bracket only the DAO call, so the recorded duration excludes report
		// building.
		Instant start = Instant.now();
		String xml = ctx.getFunUtilityDAO().getXML(fun);
		Instant end = Instant.now();
		SessionManager.FunRequested funRequest = new SessionManager.FunRequested(n, new FunRequest(fun, start, end, xml));
		
		result.append("<br>");
		result.append("Result info: <br/>");
		result.append(TerminalPrintUtils.printFunRequest(funRequest, ctx.isRaw()));
		return funRequest;
	}

	private static boolean validate(List<String> params) {
		return !params.isEmpty() && params.size() != 0;
	}
}
