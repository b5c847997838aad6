/*
 * Request-scoped bean that, on a long tap, checks the t, p and k request parameters, builds the
 * LONG_TAP fun from them and executes it as a dynamism of the component named by "key".
 */
package com.telbetix.comp;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.fun.FunHelper;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.dyn.Dynamism;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Named;

import org.apache.commons.lang.StringUtils;

@Named
@RequestScoped
public class KupLongTapController extends ComponentController implements Serializable {
    private static final long serialVersionUID = 1L;

    public KupLongTapController() {
        super();
    }

    /**
     * Called on a long tap on an object; runs the long tap fun for it.
     */
    public void onLongTap() {
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

        String key = parameters.get("key");
        // A blank or missing key ends the request before anything is read.
        if (StringUtils.isBlank(key)) {
            return;
        }

        String t = parameters.get("t");
        String p = parameters.get("p");
        String k = parameters.get("k");
        // A code may hold ';' and balanced parentheses, but no ')' that would close the object
        // part of the fun early.
        if (StringUtils.containsAny(t, ";()") || StringUtils.containsAny(p, ";()") || !isBalanced(k)) {
            return;
        }

        TelbetixUIComponent cmp = getComponentManager().getIdentifiableComponentByKey(key);

        if (cmp == null) {
            return;
        }

        // The three codes joined by ';' are the one MessageFormat argument of the LONG_TAP fun,
        // and " G(PNLB)" is appended. For example, t "CN", p "COL" and k "X1" give "CN;COL;X1".
        String fun = MessageFormat.format(FunHelper.LONG_TAP.getFun(), t + ";" + p + ";" + k) + " G(PNLB)";

        getDynamismManager().execute(new Dynamism(cmp).exec(fun));
    }

    /**
     * Depth rises on '(' and falls on ')'. The check fails as soon as depth drops below zero, or
     * if it ends above zero. Null counts as empty, and so as balanced.
     */
    private static boolean isBalanced(String s) {
        int depth = 0;
        for (char c : StringUtils.defaultString(s).toCharArray()) {
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (depth < 0) {
                return false;
            }
        }
        return depth == 0;
    }

}
