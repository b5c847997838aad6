/*
 * Maps typed command names to TerminalCommand instances. The constructor fills a HashMap with 28
 * names for 23 command classes. The short aliases ai, dw, dm, lt and ll each get a separate new
 * instance rather than sharing one with their long form. getCommand is an exact, case-sensitive
 * lookup, and getRegisteredCommands returns a sorted copy of every name, aliases included. The
 * class is a named request-scoped bean, yet TerminalController builds its own with new, so every
 * entry is created again for each controller.
 */
package com.telbetix.webui.terminal;

import com.telbetix.webui.terminal.commands.AppInfo;
import com.telbetix.webui.terminal.commands.Cache;
import com.telbetix.webui.terminal.commands.Clear;
import com.telbetix.webui.terminal.commands.Components;
import com.telbetix.webui.terminal.commands.ConfigurationProperties;
import com.telbetix.webui.terminal.commands.Debug;
import com.telbetix.webui.terminal.commands.DevMode;
import com.telbetix.webui.terminal.commands.Device;
import com.telbetix.webui.terminal.commands.Download;
import com.telbetix.webui.terminal.commands.EnvInfo;
import com.telbetix.webui.terminal.commands.Exit;
import com.telbetix.webui.terminal.commands.FunLauncher;
import com.telbetix.webui.terminal.commands.Help;
import com.telbetix.webui.terminal.commands.Last;
import com.telbetix.webui.terminal.commands.LayoutPrinter;
import com.telbetix.webui.terminal.commands.LogList;
import com.telbetix.webui.terminal.commands.LoginTest;
import com.telbetix.webui.terminal.commands.Monitor;
import com.telbetix.webui.terminal.commands.Ping;
import com.telbetix.webui.terminal.commands.ProviderTest;
import com.telbetix.webui.terminal.commands.Top;
import com.telbetix.webui.terminal.commands.VariableTree;
import com.telbetix.webui.terminal.commands.Variables;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

/**
 * The registry containing all the terminal commands available
 * 
 * all command available in terminal are registered here.
 */
@Named
@RequestScoped
public class CommandRegistry implements Serializable {

	private static final long serialVersionUID = 1L;

	// All available commands are registered here.
	public CommandRegistry() {
		// The commands map comes from a field initializer, which runs before this body even though
		// it is declared below, so these puts never see null. Putting an existing key again would
		// replace the earlier command.
		commands.put("appinfo", new AppInfo());
		commands.put("ai", new AppInfo());
		commands.put("device", new Device());
		commands.put("download", new Download());
		commands.put("dw", new Download());
		commands.put("cache", new Cache());
		commands.put("comp", new Components());
		commands.put("conf", new ConfigurationProperties());
		commands.put("devmode", new DevMode());
		commands.put("dm", new DevMode());
		commands.put("logintest", new LoginTest());
		commands.put("lt", new LoginTest());
		commands.put("last",new Last());
		commands.put("debug", new Debug());
		commands.put("env", new EnvInfo());
		commands.put("exit", new Exit());
		commands.put("clear", new Clear());
		commands.put("fun", new FunLauncher());
		commands.put("help", new Help());
		commands.put("provider", new ProviderTest());
		commands.put("var", new Variables());
		commands.put("vartree", new VariableTree());
		commands.put("layout", new LayoutPrinter());		
		commands.put("top", new Top());
		commands.put("ping", new Ping());
		commands.put("loglist", new LogList());
		commands.put("ll", new LogList());
		commands.put("monitor", new Monitor());
	}

	private final Map<String, TerminalCommand> commands = new HashMap<>();

	/**
	 * @param name of the command 
	 * @return the instance of the terminal command.
	 */
	public TerminalCommand getCommand(String name) {
		// Returns null for unknown names and for case variants, so "help" hits while "Help"
		// misses.
		return commands.get(name);
	}

	/**
	 * @return a list of all registered terminal command name.
	 */
	public Set<String> getRegisteredCommands() {
		// A new TreeSet on each call gives alphabetical order, e.g. "ai" before "appinfo", and
		// changing the returned set leaves the registry untouched.
		return new TreeSet<>(commands.keySet());
	}
}
