package com.telbetix.webui.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The terminal reaches its commands by the names they are registered under; help lists those names
 * and shows the usage of one.
 */
class CommandRegistryTest {

	@Test
	void helpListsTheRegisteredCommandsAndShowsTheirUsage() {
		CommandRegistry registry = new CommandRegistry();
		CommandContext ctx = new CommandContext();
		// help finds the other commands through the context, so the context must carry the
		// registry.
		ctx.setCommandRegistry(registry);

		ctx.setParams(Collections.emptyList());
		String list = registry.getCommand("help").execute(ctx);
		// Each registered name, whatever the set contains, must appear in the list.
		registry.getRegisteredCommands().forEach(name -> assertTrue(list.contains(name), name));

		ctx.setParams(Arrays.asList("vartree"));
		// help with one name answers exactly that command's getHelp().
		assertEquals(registry.getCommand("vartree").getHelp(), registry.getCommand("help").execute(ctx));
		ctx.setParams(Arrays.asList("nope"));
		// An unknown name gives a message, not an exception.
		assertTrue(registry.getCommand("help").execute(ctx).contains("nope: command not found"));
	}
}
