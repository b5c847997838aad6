/*
 * Interceptor bound by @Debug that, after each intercepted call returns, adds the debug tree
 * component to the current JSF partial render list whenever the project stage is Development, so
 * an Ajax response also re-renders that tree.
 */
package com.telbetix.dyn.debug;

import java.io.Serializable;
import java.util.Collection;

import javax.faces.application.ProjectStage;
import javax.faces.context.FacesContext;
import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

@Interceptor
@Debug
public class DebugNotifier implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String ALBERO_DEBUG_ID = "webup:alberodebug"; // component id

    private Collection<String> getRenderIds() {
        return FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds();
    }

    @AroundInvoke
    public Object updateDebugTree(InvocationContext ic) throws Exception {
        // The call runs first, so the tree reflects its effects; if proceed throws, nothing is
        // added to the render list.
        Object obj = ic.proceed();
        if (FacesContext.getCurrentInstance().getApplication().getProjectStage().equals(ProjectStage.Development)
                && !getRenderIds().contains(ALBERO_DEBUG_ID)) {
            getRenderIds().add(ALBERO_DEBUG_ID);
        }
        return obj;
    }
}
