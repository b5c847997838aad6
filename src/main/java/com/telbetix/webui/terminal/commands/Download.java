/*
 * Terminal command that fires a FileDownloaderEvent carrying the given file name. The download
 * itself is left to the observers of that event, and the command only reports that the request was
 * made.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;
import com.telbetix.webui.terminal.TerminalPrintUtils;

import java.util.List;

/**
 * Downloads a file through the download of the page.
 */
public class Download implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tdownload &lt;file&gt; - downloads the file<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		if (!validate(ctx.getParams())) {
			return getHelp();
		}
		FileDownloaderEvent fde = new FileDownloaderEvent();
		fde.setFileName(ctx.getParams().get(0));
		ctx.getFileDownloaderEvent().fire(fde);
		// The message does not confirm that the file exists; the name is escaped by toPrettyHtml
		// before it is shown.
		return "Download requested for " + TerminalPrintUtils.toPrettyHtml(ctx.getParams().get(0));
	}

	private static boolean validate(List<String> params) {
		// Exactly one parameter, the file name; none or several give the help.
		return params.size() == 1;
	}
}
