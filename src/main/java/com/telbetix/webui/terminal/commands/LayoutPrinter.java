/*
 * Terminal command that prints the component tree from a starting component. With no parameter it
 * starts at the current Webup; with one it starts at the component found by key in the component
 * manager.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;
import com.telbetix.webui.terminal.TerminalPrintUtils;

import it.zenviro.comp.TelbetixUIComponent;

import java.util.List;

/**
 * Shows the tree of the components from a component down (the whole page by default).
 */
public class LayoutPrinter implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tlayout - shows the layout of the page<br/>"
				+ "\tlayout &lt;id&gt; - shows the layout of the component &lt;id&gt;<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		List<String> params = ctx.getParams();
		// More than one parameter goes straight to the help, before any lookup.
		if (params.size() > 1) {
			return getHelp();
		}
		TelbetixUIComponent comp = params.isEmpty() ? ctx.getWebUpController().getWebup()
				: ctx.getComponentManager().getIdentifiableComponentByKey(params.get(0));
		// An unknown key yields null, and the key is escaped with toPrettyHtml before it is
		// echoed.
		if (null == comp) {
			return "Component " + TerminalPrintUtils.toPrettyHtml(params.get(0)) + " not found";
		}
		return TerminalPrintUtils.printComponentTree(comp);
	}
}
