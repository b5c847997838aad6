/*
 * Lists the application server's log files as HTML for a terminal command, each a numbered
 * download link. execute reads the instance root from a system property and takes the files in its
 * logs folder that DirFilter accepts for "server.+". It sorts them with AlphabeticComparator and
 * has retrieveLinkToLogFile build each link from the current faces request.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class LogList implements TerminalCommand {

	public LogList() {
	}

	@Override
	public String getHelp() {
		return "usage: <br/>"
		+ "\tloglist - shows logfile list of the application server.";
	}

	@Override
	public String execute(CommandContext ctx) {
		StringBuilder result = new StringBuilder();
		if (!validate(ctx.getParams())) {
			return getHelp();
		}
		// The listing is built only when no parameters are given; any other accepted list returns
		// an empty string.
		if (ctx.getParams().isEmpty()) {
			String instanceRoot = System.getProperty("com.sun.aas.instanceRoot");
			File directory = new File(instanceRoot+ "/logs");
			File[]files = directory.listFiles(new DirFilter("server.+"));
			result.append("Total of " + files.length + " log files, click to download.<br>");
			Arrays.sort(files, new AlphabeticComparator());
			for (int j = 0; j < files.length; j++) {
				
				// Integer division rounds down, so a 1536-byte file shows as "(1KB)" and anything
				// under 1024 bytes as "(0KB)".
				String size = "(" + ((files[j].length() / 1024)) + "KB)";
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				String modified = sdf.format(files[j].lastModified());
			    String downloadLink = retrieveLinkToLogFile(files[j]);			    
			    result.append(j+1 + ". " + modified + " " + downloadLink + size + "<br>");
			}
		}		
		return result.toString();
	}	

	/**
	 * Retrieves the link to logfile
	 */
	private String retrieveLinkToLogFile(final File file) {
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest  request = (HttpServletRequest )context.getExternalContext().getRequest();
		String url = request.getRequestURL().toString();
		String servletPath = request.getServletPath();
		url = url.replace(servletPath, "/views/logdownload");
		url = url + "?fileNamePath=" + file.getAbsolutePath();
		url = url.substring(url.indexOf(request.getContextPath()));
		String logFile = "<a target=\"_blank\" href=\"" + url +"\" style=\"color:white\">" + file.getName() + "</a>" + " ";
		return logFile;
	}
	
	/**
	 * Accepts an empty list, any single token, or exactly "set" plus one value.
	 */
	private static boolean validate(List<String> params) {
		return params.isEmpty() ||
		 params.get(0).equals("set") && params.size()==2 ||
		params.size()==1;
	}

}
