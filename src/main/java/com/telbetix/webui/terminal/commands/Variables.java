/*
 * Implements a terminal command that reads, writes and dumps the variables held by UI components,
 * returning an HTML fragment built in one StringBuilder. Parameters are checked by validate first.
 * "get" and "set" act on the component keyed by getWebup().getKey() unless a component id is
 * passed. "tree" alone walks components breadth-first from that default component, while "tree"
 * with an id follows parent variable contexts upward.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;
import com.telbetix.webui.terminal.TerminalPrintUtils;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.scheda.visit.SchedaBreadthFirstIterator;
import it.zenviro.data.IdentifiableComponent;

import java.util.List;

public class Variables implements TerminalCommand {
	
	@Override
	public String getHelp() {
		return 
				"usage: \n"+
				"\tvar get varname_with_[_]/*  - gets the variable (* for all) value in context WEBUP<br/>"+
				"\tvar set varname_without_[_] \"var_value\"  - sets the variable value in context WEBUP<br/>"+
				"\tvar get varname_with_[_]/* compId - gets the variable (* for all) value starting from the given context<br/>"+
				"\tvar set varname_without_[_] \"var_value\" compId - sets the variable value in the given context<br/>"+
				"\tvar tree - extracts all variables from top<br/>"+
				"\tvar tree &lt;id&gt- extracts all variables from upward from compenent &lt;id&gt to top<br/>";
	}	

	@Override
	public String execute(CommandContext ctx) {
		// Any parameter list that validate rejects yields the help text rather than an error
		// message.
		if(!validate(ctx.getParams()))
			return getHelp();
		
		StringBuilder result = new StringBuilder();
		
		if(ctx.getParams().get(0).equals("get")) {			
			String varName = ctx.getParams().get(1);
			String compId = ctx.getWebUpController().getWebup().getKey();
			// If the given id is not found, a notice is appended but compId keeps the default key,
			// so "var get x foo" with no foo still evaluates x in the default context.
			if(ctx.getParams().size() == 3) {
				String c = ctx.getParams().get(2);
				TelbetixUIComponent vComp = ctx.getComponentManager().getIdentifiableComponentByKey(c);
				if(vComp==null)
					result.append("Component ").append(c).append(" not found ").append("<br/>");
				else
					compId = vComp.getKey();
			}
			
			result.append("Evaluating variable ").append(varName).append(" in context ").append(compId).append("<br/>");
			TelbetixUIComponent vComp = ctx.getComponentManager().getIdentifiableComponentByKey(compId);
			String vRet = null;
			// "*" dumps the whole variable map, passing 4 to printMap. Any other name goes to
			// evaluateExpression, and a null result is reported as not found.
			if(varName.equals("*"))
				vRet = TerminalPrintUtils.printMap(vComp.getVariables(), 4);
			else
				vRet = vComp.evaluateExpression(varName);
			
			if(vRet == null)
				result.append("Variable not found!");
			else
				result.append(vRet);
		}else if(ctx.getParams().get(0).equals("set")) {
			
			String varName = ctx.getParams().get(1);
			String compId = ctx.getWebUpController().getWebup().getKey();
			// The value is the third parameter, taken verbatim. A component id is read only when
			// there are exactly four parameters, so with five or more the default context is used.
			String varValue = ctx.getParams().get(2);
			
			if(ctx.getParams().size() == 4) {
				String c = ctx.getParams().get(3);
				TelbetixUIComponent vComp = ctx.getComponentManager().getIdentifiableComponentByKey(c);
				if(vComp==null)
					result.append("Component ").append(c).append(" not found ").append("<br/>");
				else
					compId = vComp.getKey();
			}
			result.append("Writing variable ").append(varName).append(":").append(varValue).append(" in context ").append(compId).append("<br/>");
			TelbetixUIComponent vComp = ctx.getComponentManager().getIdentifiableComponentByKey(compId);
			vComp.put(varName, varValue);
			// The value is read back through findValue after put, so the echo shows what a lookup
			// now returns for that name.
			String vRet = vComp.findValue(varName);
			result.append("Echo: " + vRet);
		}
		
		else if(ctx.getParams().get(0).equals("tree") && ctx.getParams().size() == 1) {
			String compId = ctx.getWebUpController().getWebup().getKey();
			TelbetixUIComponent vComp = ctx.getComponentManager().getIdentifiableComponentByKey(compId);
			if(vComp==null) {
				result.append("Component ").append(compId).append(" not found ").append("<br/>");
			}else {
				result.append("Writing variables tree:");
				// Only items that are TelbetixUIComponent are printed. Each is printed with its
				// parent variable context, or "null", and then its variables.
				SchedaBreadthFirstIterator it = new SchedaBreadthFirstIterator(vComp);
				while(it.hasNext()) {
					IdentifiableComponent comp = it.next(); 
					if(comp instanceof TelbetixUIComponent) {
						TelbetixUIComponent vc = (TelbetixUIComponent)comp;
						result.append("<hr/>");
						
						result.append(TerminalPrintUtils.printComponentSimple(vc));
						
						result.append("--&gt").append(vc.getParentVariableContext()==null? "null"+"" : vc.getParentVariableContext())
							.append(":<br/>")
							.append(TerminalPrintUtils.printMap(vc.getVariables(), 4))
						;
					}
				}
			}
		}else if(ctx.getParams().get(0).equals("tree") && ctx.getParams().size() == 2) {
			String compId = ctx.getParams().get(1);
			TelbetixUIComponent vComp = ctx.getComponentManager().getIdentifiableComponentByKey(compId);
			if(vComp==null) {
				result.append("Component ").append(compId).append(" not found ").append("<br/>");
			}else {
				// The starting component is not printed itself; output begins with its parent
				// context.
				result.append("Writing variables tree upward from "+compId);
				// walk the chain of parent variable contexts up to the top, or up to the first one that is not a UI component
				while(vComp.getParentVariableContext() != null) {
					Object varCtx = vComp.getParentVariableContext();
					result.append("<hr/>");
					// A parent context that is not a UI component shows its simple class name,
					// plus its key in bold if it is identifiable, and then ends the walk.
					if(varCtx instanceof TelbetixUIComponent) {
						vComp = (TelbetixUIComponent)varCtx;
						result.append(TerminalPrintUtils.printComponentSimple(vComp));
					}else {
						result.append("<br/>").append(varCtx.getClass().getSimpleName()).append(varCtx instanceof IdentifiableComponent ? " :<b>" + ((IdentifiableComponent)varCtx).getKey() + "</b>" : "");
						break;
					}
					
					// vComp is now the parent, so this prints the next context up. The loop
					// condition rechecks that same value.
					result.append("--&gt").append(vComp.getParentVariableContext()==null? "null"+"" : vComp.getParentVariableContext())
							.append(":<br/>")
							.append(TerminalPrintUtils.printMap(vComp.getVariables(), 4))
					;
				}
			}
		}
		
		return result.toString();
	}

	/**
	 * "get" needs at least 2 parameters and "set" at least 3, while "tree" needs exactly 1 or 2.
	 * This matches the size checks on the tree branches in execute.
	 */
	private static boolean validate(List<String> params) {
		return ((params.size() >=2 && params.get(0).equals("get")) 
					|| (params.size() >= 3 && params.get(0).equals("set")))
				|| ((params.size() == 1 && params.get(0).equals("tree")))
				|| ((params.size() == 2 && params.get(0).equals("tree")))
				;
	}

	
}
