/*
 * Shows the list of conaps as a menu, marks and decodes the one the current component uses, and
 * switches it on selection. prepareMenu loads the list through the service gateway and caches it
 * on the current Webup, where getMenu, getSelectedConap and getCurrentConapDecode read it.
 * Selecting a node stores its code as the component's user conap and fires a hard-refresh event
 * carrying that component.
 */
package com.telbetix.menu;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.fun.FunHelper;
import com.telbetix.hardrefresh.HardrefreshEvent;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.webui.icons.IconController;

import it.zenviro.comp.gui.Webup;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;
import java.util.List;

import javax.enterprise.event.Event;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang.StringUtils;
import org.primefaces.context.RequestContext;

@Named
@ViewScoped
public class ConapModuleController implements Serializable {

    private static final long serialVersionUID = 1337L;

    @Inject
    private FUNProvider funProvider;

    @Inject
    private TelbetixServiceGateway telbetixServiceGateway;

    @Current
    @Inject
    private Webup webup;

    @Inject
    private Event<HardrefreshEvent> hardrefreshEvent;

    public FUNProvider getFunProvider() {
        return funProvider;
    }

    /**
     * Returns null, not an empty list, until prepareMenu has loaded the tree.
     */
    public List<TelbetixTreeNode> getMenu() {
        if (null == getWebup().getConapNode()) {
            return null;
        }
        return getWebup().getConapNode().getChildren();
    }

    public Webup getWebup() {
        return webup;
    }

    public String getCurrentConapIconStyle() {
        // Builds an object from two fixed values and the component's current conap code, so it can
        // be styled the same way as a tree node.
        TelbetixObject obj = new TelbetixObject("TA","B\u00a3A",getWebup().getComponent().getConap());
        return getIconStyleClass(obj);
    }

    public String getIconStyleClass(TelbetixTreeNode n) {
        return getIconStyleClass(n.getUserObject());
    }

    /**
     * An explicit icon on the object takes precedence; only objects without one get a class
     * derived from the object itself.
     */
    private String getIconStyleClass(TelbetixObject obj) {
        if(obj.hasI()) {
            return IconController.getIconStyleClassFromCanonicalForm(obj.getI());
        } else {
            return IconController.getIconStyleClass(obj);
        }
    }

    /**
     * Returns a constant true, so isRenderImages is always false.
     */
    public boolean isRenderIcons() {
        return true;
    }

    public boolean isRenderImages() {
        return !isRenderIcons();
    }

    public void onNodeSelect(TelbetixTreeNode node) {
        TelbetixObject telbetixObject = node.getUserObject();
        // A null object or an empty code leaves the user conap unchanged.
        if(telbetixObject != null && StringUtils.isNotEmpty(telbetixObject.getCodice())) {
            getWebup().getComponent().setUserConap(telbetixObject.getCodice());
        }
        // fire the hardrefresh event
        final HardrefreshEvent hre = new HardrefreshEvent();
        hre.setComponent(getWebup().getComponent());
        // The event is fired even when the user conap was not changed.
        getHardrefreshEvent().fire(hre);
    }

    public String getRowStyleClass(TelbetixTreeNode node) {
        // Returns the CSS class "selected" for the row whose code equals the component's conap,
        // and an empty string otherwise.
        return node.getUserObject().getCodice().equals(getWebup().getComponent().getConap()) ? "selected" : "";
    }

    public TelbetixTreeNode getSelectedConap() {
        if (null == getWebup().getConapNode()) {
            return null;
        }
        // Returns the first child whose code equals the component's conap, or null when none does.
        return getWebup().getConapNode().getChildren().stream().
                filter(stn -> stn.getUserObject().getCodice().equals(getWebup().getComponent().getConap())).
                findFirst().orElse(null);
    }

    public String getCurrentConapDecode() {
        TelbetixTreeNode tn = getSelectedConap();
        // A miss triggers prepareMenu, which loads only when no tree is cached. A conap absent
        // from an already loaded list therefore still decodes to an empty string.
        if(tn == null) {
            prepareMenu();
        }
        tn = getSelectedConap();
        return (tn != null) ? tn.getTesto() : "";

    }

    private String getConapListFUN() {
        return FunHelper.CONAP_LIST.getFun();
    }

    public void prepareMenu() {
        FUN fun = new FUNParser().parse(getConapListFUN());
        // Unlike the application menu, this controller never replaces a list already cached on the
        // Webup.
        if (null == getWebup().getConapNode()) {
            getWebup().setConapNode(getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun));
        }
        RequestContext.getCurrentInstance().update("conapModuleContainer");
    }

    TelbetixServiceGateway getTelbetixServiceGateway() {
        return telbetixServiceGateway;
    }

    void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
        this.telbetixServiceGateway = telbetixServiceGateway;
    }

    public Event<HardrefreshEvent> getHardrefreshEvent() {
        return hardrefreshEvent;
    }

    public String getTextClassSuffix(TelbetixObject telbetixObject) {
        // Compares against the application context, not the conap, and returns "-selected" on a
        // match.
        return telbetixObject.getCodice().equals(getWebup().getApplicationContext()) ? "-selected" : "";
    }
}
