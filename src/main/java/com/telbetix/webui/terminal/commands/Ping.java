/*
 * Sends a start or stop ping fun: a named template from the fun provider is filled with STARTFUN
 * or STOPFUN, evaluated by the WebUp controller and sent through the fun utility DAO. The XML
 * reply is shown as HTML.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;
import com.telbetix.webui.terminal.TerminalPrintUtils;

import java.text.MessageFormat;

public class Ping implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>" +
				"	start - starts the ping<br/>" +
				"	stop - stops the ping";
	}

	@Override
	public String execute(CommandContext ctx) {
		if (ctx.getParams().size() != 1) {
			return getHelp();
		}
		String f;
		String ping_fun = ctx.getWebUpFUNProvider().getFUN("ping_fun");
		
		// The keyword is matched case-insensitively; anything else shows help.
		if ("start".equalsIgnoreCase(ctx.getParams().get(0))) {
			f = MessageFormat.format(ping_fun, "STARTFUN");
		} else if ("stop".equalsIgnoreCase(ctx.getParams().get(0))) {
			f = MessageFormat.format(ping_fun, "STOPFUN");
		} else {
			return getHelp();
		}
		
		String xml = ctx.getFunUtilityDAO().getXML(ctx.getWebUpController().getWebup().evaluateExpression(f));
		return TerminalPrintUtils.xmlToPrettyHtml(xml, ctx.isRaw()) + "<br/>";
	}
}
