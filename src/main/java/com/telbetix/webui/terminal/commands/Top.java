/*
 * Terminal command that lists host processes by running top in batch mode on Unix or Mac and
 * tasklist /V on Windows. It reads the process's standard output line by line and returns it as
 * HTML, one line per row. It accepts no parameters, and any IOException from starting or reading
 * the process is returned as formatted HTML.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.util.OSValidator;
import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;
import com.telbetix.webui.terminal.TerminalPrintUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;

import javax.enterprise.context.RequestScoped;

/** 
 * Shows the running processes of the host, using top on Unix/Mac and tasklist on Windows.
 * 
 **/
@RequestScoped
public class Top implements TerminalCommand, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\ttop - shows running processes<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		try {
			if (!validate(ctx.getParams())) {
				return getHelp();
			}

			String vCmdLine;
			StringBuilder result = new StringBuilder();
			result.append("OS is: ").append(OSValidator.getDetectedOS());
			if (OSValidator.isUnix() || OSValidator.isMac()) {
				// -b runs top non-interactively and -n 1 limits it to a single snapshot, so
				// readLine reaches end of stream once the process exits.
				vCmdLine = "top -b -n 1 ";
			} else if (OSValidator.isWindows()) {
				vCmdLine = "tasklist /V";
			} else {
				return "OS Not Supported!";
			}

			Process p = Runtime.getRuntime().exec(vCmdLine);
			// Only standard output is read, using the platform default charset; standard error is
			// not shown.
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				// Empty lines are dropped so they do not become extra <br/> breaks.
				if (!line.isEmpty()) {
					result.append(line).append("<br/>");
				}
			}
			result.append("<br/>");

			return result.toString();
		} catch (IOException ex) {
			return (TerminalPrintUtils.throwableToPrettyHtml(ex));
		}
	}

	/**
	 * Validate.
	 *
	 * @param params the params
	 * @return true, if successful
	 */
	private static boolean validate(List<String> params) {				
		return params.isEmpty();
	}
}
