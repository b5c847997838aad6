/*
 * Loads spotlight components from the tree returned for a fun by the injected FunUtilityDAO.
 * execute runs a fun and returns the exec string of the first child of the resulting tree. reload
 * runs the fun to launch and copies debug info, setup and popup from the returned node onto the
 * spotlight. FUNProvider is injected and exposed through its accessors but is not used by the
 * methods shown.
 */
package com.telbetix.comp.spl.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;

import it.zenviro.comp.spl.SpotLight;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.util.logging.Logger;

import javax.inject.Inject;

public class SpotLightDAOTelbetix extends AbstractComponentDAO<SpotLight> implements SpotLightDAO {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(SpotLightDAOTelbetix.class.getName());
    @Inject
    private FunUtilityDAO funUtilityDAO;
    @Inject
    private FUNProvider funProvider;

    public String execute(String fun) {
        TelbetixTreeNode result = this.getFunUtilityDAO().getTelbetixTreeNode(fun);
        // The checks short-circuit in order: a null tree, no children, a first child with no user
        // object, or a null or empty exec each give null. Only the first child is looked at, so
        // any later children are ignored.
        return result != null && !result.getChildren().isEmpty() && ((TelbetixTreeNode)result.getChildren().get(0)).getUserObject() != null &&
                                    ((TelbetixTreeNode)result.getChildren().get(0)).getUserObject().getExec() != null && !((TelbetixTreeNode)result.getChildren().get(0)).getUserObject().getExec().isEmpty() ?
                                    ((TelbetixTreeNode)result.getChildren().get(0)).getUserObject().getExec() : null;
    }

    public FUNProvider getFunProvider() {
        return this.funProvider;
    }

    FunUtilityDAO getFunUtilityDAO() {
        return this.funUtilityDAO;
    }

    @Override
    protected SpotLight reload(SpotLight spl, String funToLaunch) {
        TelbetixTreeNode n = this.getFunUtilityDAO().getTelbetixTreeNode(funToLaunch);
        spl.setDebugInfo(n.getDebugInfo());
        // Setup and popup are applied only when present, so a response without them leaves the
        // spotlight's current values untouched. The debug info, by contrast, is always replaced,
        // even with null.
        if (n.getSetup() != null) {
            this.applySetup(spl, n.getSetup());
        }

        if (n.getUIPopup() != null) {
            spl.setUIPopup(n.getUIPopup());
        }

        return spl;
    }

    public void setFunProvider(FUNProvider funProvider) {
        this.funProvider = funProvider;
    }

    void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
        this.funUtilityDAO = funUtilityDAO;
    }
}
