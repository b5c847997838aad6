/*
 * Terminal command that prints the processor count, the JVM memory in megabytes and every string
 * system property sorted by name.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;
import com.telbetix.webui.terminal.TerminalPrintUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shows the system properties of the Java virtual machine, and its memory.
 */
public class EnvInfo implements TerminalCommand {

	/**
	 * Bytes per megabyte. The integer divisions below drop the remainder, so 1,572,864 bytes shows
	 * as 1MB.
	 */
	private static final long MB = 1024L * 1024L;

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tenv - shows memory and system properties of the application server<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		if (!validate(ctx.getParams())) {
			return getHelp();
		}
		// Free and total describe the heap currently reserved; max is the upper limit the JVM may
		// grow to.
		Runtime rt = Runtime.getRuntime();
		StringBuilder result = new StringBuilder();
		result.append("Processors: ").append(rt.availableProcessors()).append("<br/>");
		result.append("Memory: free ").append(rt.freeMemory() / MB).append("MB, total ").append(rt.totalMemory() / MB)
				.append("MB, max ").append(rt.maxMemory() / MB).append("MB<br/>");
		// The TreeMap sorts the properties by key, and System.getProperty reads each value again
		// by its name.
		Map<String, String> properties = new TreeMap<>();
		System.getProperties().stringPropertyNames().forEach(k -> properties.put(k, System.getProperty(k)));
		result.append(TerminalPrintUtils.printMap(properties, 1));
		return result.toString();
	}

	private static boolean validate(List<String> params) {
		return params.isEmpty();
	}
}
