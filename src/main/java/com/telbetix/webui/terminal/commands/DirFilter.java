package com.telbetix.webui.terminal.commands;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the files whose name matches a regular expression.
 */
public class DirFilter implements FilenameFilter {

	private final Pattern pattern;

	public DirFilter(String regex) {
		this.pattern = Pattern.compile(regex);
	}

	@Override
	public boolean accept(File dir, String name) {
		// matches() needs the whole name to fit, so "log" rejects "app.log" while ".*\\.log"
		// accepts it.
		return pattern.matcher(name).matches();
	}
}
