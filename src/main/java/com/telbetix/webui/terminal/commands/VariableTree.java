/*
 * Terminal command that prints the variables of a UI component and then those of each ancestor
 * reached through the component's section. With no parameters it starts from the current component
 * of the controller; with "id <key>" it starts from the component found by that key. getDepth
 * walks upward recursively, indenting each level one step further.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.data.IdentifiableComponent;

import java.util.Iterator;
import java.util.List;

public class VariableTree implements TerminalCommand {
	
	@Override
	public String getHelp() {
		return "usage: \n" 
			+ "\tvartree id <id> - lists the variable tree from the id <id> component<br/>";
	}

	@Override
	public String execute(CommandContext ctx) {
		if (!validate(ctx.getParams())) {
			return getHelp();
		}
		
		StringBuilder result = new StringBuilder();
		String vRet;

		//Tree for current component
		if (ctx.getParams().isEmpty()) {
			TelbetixUIComponent vComp = ctx.getWebUpController().getWebup().getComponent();
			vRet = getDepth(vComp, 0);
			result.append(vRet);
		} else if (ctx.getParams().get(0).equals("id")) {
			String id = ctx.getParams().get(1);
			result.append("Variables from id: ").append(id).append("<br/>");
			// If no component matches the key, getDepth returns an empty string and only the
			// header line is shown.
			TelbetixUIComponent vComp = ctx.getComponentManager().getIdentifiableComponentByKey(id);
			vRet = getDepth(vComp, 0);
			result.append(vRet);
		}

		return result.toString();
	}
	
    /**
     * Returns a string with all the variables on the context passed as a parameter.
     * It repeats the operation for all the parent contexts, recursively up to root context.
     *
     * @param aVariableContext Variable Context
     * @param aLevel Tab level starting with 0
     * @return the variable context depth
     */
    private String getDepth(TelbetixUIComponent aVariableContext, int aLevel) {
        String vRet = "";
        
        try {
            if (aVariableContext == null) {
                return "";
            }
            
            String vIndentBase = "&nbsp;&nbsp;";
            String vIndent = "";
            // The indent has aLevel + 1 pairs of &nbsp;, so the starting component gets two and
            // its parent four.
            for (int i = 0; i <= aLevel; i++) {
                vIndent = vIndent.concat(vIndentBase);
            }
            vRet = vIndent + "Variables from id: ".concat(((IdentifiableComponent)aVariableContext).getKey()).concat("<br/>");
            Iterator<String> vKeySet = aVariableContext.getVariables().keySet().iterator();
            while (vKeySet.hasNext()) {
                String vKey = vKeySet.next();
                String vValue = aVariableContext.get(vKey);
                // Variable entries end with "\r\n" rather than <br/>, unlike the header lines.
                vRet = vRet + vIndent + vKey + "= " + vValue + "\r\n";
            }
            
            // Recursion stops at the first component whose section or parent component is null.
            if (aVariableContext.getSection()!=null && aVariableContext.getSection().getParentComponent()!=null) {
            	vRet = vRet + getDepth(aVariableContext.getSection().getParentComponent(), aLevel+1);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            vRet = "";
        }
        
        return vRet;
    }
    
	/**
	 * Validate.
	 *
	 * @param params the params
	 * @return true, if successful
	 */
	private boolean validate(List<String> params) {				
		return params.isEmpty() 
				|| (params.size() == 2 && params.get(0).equals("id") )
				|| (params.size() > 2 && params.get(0).equals("load") );
	}
}
