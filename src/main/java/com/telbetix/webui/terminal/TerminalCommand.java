package com.telbetix.webui.terminal;

/**
 * WebUP terminal command interface.
 * 
 */
public interface TerminalCommand {

	/**
	 * @return the help of the command
	 */
	String getHelp();

	/**
	 * this method performs an action passed as a terminal command
	 * 
	 * @param ctx the command context including all handles passed through the terminal command
	 * @return the string output of the command
	 */
	String execute(CommandContext ctx);
}
