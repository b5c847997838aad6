/*
 * Terminal command that reads configuration.properties from the root configuration folder on every
 * call and prints its entries sorted by key. Nothing is cached, so edits to the file show on the
 * next call.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;
import com.telbetix.webui.terminal.TerminalPrintUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Shows the properties of configuration.properties, in the folder of the configuration.
 */
public class ConfigurationProperties implements TerminalCommand {

	private static final String CONFIG_FILENAME = "configuration.properties";

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tconf - shows the properties of " + CONFIG_FILENAME + "<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		if (!validate(ctx.getParams())) {
			return getHelp();
		}
		// Resolved against getRootConfigPath(); a missing file surfaces as an IOException in the
		// read below.
		Path file = Paths.get(ctx.getWebUPConfig().getRootConfigPath(), CONFIG_FILENAME);
		Properties properties = new Properties();
		try (InputStream is = Files.newInputStream(file)) {
			properties.load(is);
		} catch (IOException e) {
			// Any read error, such as a missing file, is returned as HTML text instead of being
			// thrown.
			return TerminalPrintUtils.throwableToPrettyHtml(e);
		}
		// A TreeMap gives alphabetical key order, which Properties itself does not keep.
		Map<String, String> sorted = new TreeMap<>();
		// stringPropertyNames yields only the entries whose key and value are both strings.
		properties.stringPropertyNames().forEach(k -> sorted.put(k, properties.getProperty(k)));
		return file + ":<br/>" + TerminalPrintUtils.printMap(sorted, 1);
	}

	private static boolean validate(List<String> params) {
		return params.isEmpty();
	}
}
