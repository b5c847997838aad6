/*
 * Provides a static helper that turns a Gantt component into JavaScript text through
 * TelbetixToGanttUtils. It also provides a request-scoped JSF handler that reads the key, row and
 * column request parameters of a chart selection and prints them to standard output.
 */
package com.telbetix.comp.gantt;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.util.TelbetixToGanttUtils;

import it.zenviro.comp.gantt.Gantt;

import java.io.Serializable;
import java.util.Map;

import javax.enterprise.inject.Model;
import javax.faces.context.FacesContext;

@Model
public class GanttController extends ComponentController implements Serializable {
    
    private static final long serialVersionUID = 1L;

    public static String getJSCode(Gantt g) {
        String js = "";
        // Any exception during conversion is printed and swallowed, so callers receive an empty
        // string instead of an error.
        try {
            js = TelbetixToGanttUtils.ganttToJavascript(g);
        } catch (Exception e) {
           e.printStackTrace(); 
        }
        return js;
    }
    
    public void onGoogleSelect() {
        
        Map<String, String> parameters = FacesContext.getCurrentInstance().
            getExternalContext().getRequestParameterMap();
        String key = parameters.get("key");
        String row = parameters.get("row");
        String col = parameters.get("column");
        
        System.out.println("key: " + key + ", row: " + row + ", col: " + col);
    }
}
