/*
 * Builds the application-module menu for the current application context and runs a module's
 * action when its image is selected. prepareMenu fetches a tree through the service gateway and
 * caches it on the current Webup, so getMenu returns that tree's children only after prepareMenu
 * has run.
 */
package com.telbetix.menu;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.gui.Webup;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;

@Named
@RequestScoped
public class AppModuleController implements Serializable {

    private static final long serialVersionUID = 1337L;

    @Inject
    private Instance<DynamismManager> dynamismManager;

    @Inject
    private FUNProvider funProvider;

    @Inject
    private TelbetixServiceGateway telbetixServiceGateway;

    @Current
    @Inject
    private Webup webup;

    /**
     * Resolves the manager from the injected Instance on each call instead of holding one
     * reference.
     */
    protected DynamismManager getDynamismManager() {
        return dynamismManager.get();
    }

    public FUNProvider getFunProvider() {
        return funProvider;
    }

    /**
     * Returns null, not an empty list, when no app tree has been loaded yet.
     */
    public List<TelbetixTreeNode> getMenu() {
        if (null == getWebup().getAppNode()) {
            return null;
        }
        return getWebup().getAppNode().getChildren();
    }

    public Webup getWebup() {
        return webup;
    }

    /**
     * A null or blank exec string is ignored, so clicking a node without an action does nothing.
     */
    public void onImageSelect(TelbetixTreeNode node) {
        TelbetixObject telbetixObject = node.getUserObject();
        if (null != telbetixObject.getExec() && !telbetixObject.getExec().trim().isEmpty()) {
            getDynamismManager().execute(new Dynamism(getWebup()).exec(telbetixObject.getExec()));
        }
    }

    public void prepareMenu() {

        // Fills the APP_MODULES template with "*AP" and the application context as its two
        // arguments before parsing.
        FUN fun = new FUNParser().parse(MessageFormat.format(FunHelper.APP_MODULES.getFun(), "*AP", getWebup().getApplicationContext()));
        // Reloads only when nothing is cached or the cached tree belongs to another context. The
        // cached code is uppercased but the context is not, so context "ABC" matches a cached
        // "abc", while context "abc" never matches and reloads on every call.
        if (null == getWebup().getAppNode() || !getWebup().getApplicationContext().equals(getWebup().getAppNode().getFun().getTelbetixObjs(0).getCodice().toUpperCase())) {
            getWebup().setAppNode(getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun));
        }
        // Re-renders the menu container even when the cached tree was kept.
        RequestContext.getCurrentInstance().update("appModuleContainer");
    }

    TelbetixServiceGateway getTelbetixServiceGateway() {
        return telbetixServiceGateway;
    }

    void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
        this.telbetixServiceGateway = telbetixServiceGateway;
    }
}
