/*
 * Terminal command that prints either the whole component tree of the current Webup or one
 * component found by key in the component manager. With more than one parameter it gives the help.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;
import com.telbetix.webui.terminal.TerminalPrintUtils;

import it.zenviro.comp.TelbetixUIComponent;

import java.util.List;

/**
 * Shows the tree of the components of the page, or one component.
 */
public class Components implements TerminalCommand {

	@Override
	public String getHelp() {
		return "usage: <br/>"
				+ "\tcomp - shows the tree of the components of the page<br/>"
				+ "\tcomp &lt;id&gt; - shows the component &lt;id&gt;<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		List<String> params = ctx.getParams();
		if (params.isEmpty()) {
			return TerminalPrintUtils.printWebupTrees(ctx.getWebUpController().getWebup());
		}
		if (params.size() == 1) {
			// A null result means the manager has no component under this key.
			TelbetixUIComponent comp = ctx.getComponentManager().getIdentifiableComponentByKey(params.get(0));
			if (null == comp) {
				// The unknown id is passed through toPrettyHtml before it is echoed into the HTML
				// output.
				return "Component " + TerminalPrintUtils.toPrettyHtml(params.get(0)) + " not found";
			}
			return TerminalPrintUtils.printComponent(comp);
		}
		return getHelp();
	}
}
