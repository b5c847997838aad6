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
        if (StringUtils.isBlank(key)) {
            return;
        }

        String t = parameters.get("t");
        String p = parameters.get("p");
        String k = parameters.get("k");

        TelbetixUIComponent cmp = getComponentManager().getIdentifiableComponentByKey(key);

        if (cmp == null) {
            return;
        }

        String fun = MessageFormat.format(FunHelper.LONG_TAP.getFun(), t + ";" + p + ";" + k) + " G(PNLB)";

        getDynamismManager().execute(new Dynamism(cmp).exec(fun));
    }

}
