/*
 * Creates code editor components, fills their data from the service gateway by the given fun, and
 * applies their setup when a setup-changed event arrives. Loading and setup both turn each "<br>"
 * into a newline unless the component is HTML, so plain-text editors show real line breaks. Setup
 * resolves mode, line numbers and tab size from attributes, falling back to the setup attribute
 * defaults.
 */
package com.telbetix.comp.codeeditor.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.codeeditor.CodeEditor;
import it.zenviro.comp.codeeditor.CodeEditorMode;
import it.zenviro.comp.codeeditor.CodeEditorSetupAttribute;
import it.zenviro.comp.gui.Webup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.util.TelbetixID;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.enterprise.event.Observes;

public class CodeEditorDAOTelbetix extends AbstractComponentDAO<CodeEditor> implements CodeEditorDAO {
	
    /**
     * Overwrites the component's data with the converted text; matching is case-sensitive, so
     * "a<br>b" becomes "a\nb" but "<BR>" is left as is.
     */
    private static void replaceBr(final CodeEditor comp, String aData) {
    	Pattern p = Pattern.compile("<br>");
        Matcher matcher = p.matcher(aData);
        comp.setData(matcher.replaceAll("\n"));
    }

	@Override
	public CodeEditor buildComponent(String fun) {
		CodeEditor comp = new CodeEditor();
		// Each built component gets a fresh UUID as its key.
		comp.setKey(TelbetixID.nextUUID());
		comp.setFun(fun);
		return comp;
	}

	@Override
	protected CodeEditor reload(CodeEditor component, String funToLaunch, Webup webup) {
        return loadComponent(component,funToLaunch);
	}
	
    private CodeEditor loadComponent(final CodeEditor comp, final String fun) {
        // A null or blank fun leaves the component untouched: nothing is fetched and no messages
        // are sent.
        if (fun != null && !fun.trim().isEmpty()) {
            final TelbetixHtm telbetixHtm = this.getTelbetixServiceGateway().get(TelbetixHtm.class, fun);
            if (telbetixHtm.isDocument()) {
                if (comp.isHtml()) {
                    comp.setData(telbetixHtm.getData());
                }
                else {
                    replaceBr(comp, telbetixHtm.getData());
                }
            }
            else {
                // A result that is not a document clears the data, yet its debug info and messages
                // are still applied below.
                comp.setData("");
            }
            comp.setDebugInfo(telbetixHtm.getDebugInfo());
            sendMessages(comp);
        }
        return comp;
    }
    
    public void setupChanged(@Observes final SetupChangedEvent<CodeEditor> event) {
        final CodeEditor comp = event.getComp();
        String modeStr;
        if (comp.existsAndNotEmptyAttr(SetupFieldType.CDE_MODE)) {
            modeStr = comp.getResolvedAttrValue(SetupFieldType.CDE_MODE);
        }
        else {
            modeStr = CodeEditorSetupAttribute.MODE.getDefaultValue();
        }
        comp.setMode(CodeEditorMode.getModeFromXmlValue(modeStr));
        if (comp.getData() != null && !comp.isHtml()) {
            replaceBr(comp, comp.getData());
        }
        // An unrecognised mode value can yield null, so this fallback must stay after the lookup.
        if (comp.getMode() == null) {
            comp.setMode(CodeEditor.DEFAULT_MODE);
        }
        if (comp.existsAndNotEmptyAttr(SetupFieldType.CDE_LINE_NUMBER)) {
            final String showLineNumbers = comp.getResolvedAttrValue(SetupFieldType.CDE_LINE_NUMBER);
            // Any value except "No" in any case turns line numbers on, so "1" or "yes" both show
            // them.
            comp.setShowLineNumbers(!"No".equalsIgnoreCase(showLineNumbers));
        }
        else {
            // The default, unlike an explicit value, must equal "Yes" in any case to show line
            // numbers.
            comp.setShowLineNumbers("Yes".equalsIgnoreCase(CodeEditorSetupAttribute.LINE_NUMBERS.getDefaultValue()));
        }
        if (comp.existsAndNotEmptyAttr(SetupFieldType.CDE_TAB_SIZE)) {
            final String tabSize = comp.getResolvedAttrValue(SetupFieldType.CDE_TAB_SIZE);
            try {
                comp.setTabSize(Integer.parseInt(tabSize));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
                comp.setTabSize(Integer.parseInt(CodeEditorSetupAttribute.TABSIZE.getDefaultValue()));
            }
        }
        else {
            comp.setTabSize(Integer.parseInt(CodeEditorSetupAttribute.TABSIZE.getDefaultValue()));
        }
    }
    
}
