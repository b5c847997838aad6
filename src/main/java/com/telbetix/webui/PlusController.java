/*
 * Builds the plus-button menu from a tree fetched from the service gateway when this view-scoped
 * bean is created. init chooses by the session's mobile flag: on mobile it flattens the tree's
 * leaves into mobileMenu, otherwise it builds a PrimeFaces MenuModel from the root's first child,
 * with inner nodes as collapsed submenus built recursively. Each leaf becomes a menu item whose
 * command expression calls execute or executeMobile with the leaf's exec string. That string is
 * wrapped in a Dynamism for the current Webup and passed to a DynamismManager.
 */
package com.telbetix.webui;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.user.SessionManager;

import it.zenviro.comp.gui.Webup;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.enterprise.inject.Instance;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.DefaultMenuModel;
import org.primefaces.model.menu.DefaultSubMenu;
import org.primefaces.model.menu.MenuItem;
import org.primefaces.model.menu.MenuModel;

/**
 * Plus button MenuModel creator
 */
@Named
@ViewScoped
public class PlusController implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(PlusController.class.getName());

    @Inject
    private TelbetixServiceGateway telbetixServiceGateway;

    @Inject
    @Current
    private Webup webup;

    @Inject
    private Instance<DynamismManager> dynamismManagerInstance;

    private MenuModel menuModel;

    private List<TelbetixTreeNode> mobileMenu;

    @Inject
    private Instance<FunUtilityDAO> funUtilityDAO;
    
    @Inject
    private SessionManager sessionManager;

    /**
     * Depth-first walk that appends only leaves, in child order; inner nodes add nothing
     * themselves. For a root with children A (leaf) and B (children C, D), the list becomes A, C,
     * D.
     */
    private static void addNodeToList(List<TelbetixTreeNode> list, TelbetixTreeNode n) {
        if (n.isLeaf()) {
            list.add(n);
        } else {
            n.getChildren().forEach(children -> addNodeToList(list, children));
        }
    }

    private MenuModel create(TelbetixTreeNode node) {
        // Skips the root and builds from its first child only, so later siblings are ignored; a
        // root with no children makes next() throw NoSuchElementException.
        return createMenu(node.getChildren().iterator().next());
    }

    private void createMobileMenu(TelbetixTreeNode node) {
        // A fresh list replaces any earlier one, so repeated calls do not pile up leaves.
        mobileMenu = new ArrayList<>();
        addNodeToList(mobileMenu, node);
    }

    private MenuModel createMenu(TelbetixTreeNode n) {
        DefaultMenuModel model = new DefaultMenuModel();
        // Children are read as already present; the lazy loading done in createSubmenus is not
        // applied at this top level.
        for (TelbetixTreeNode i : n.getChildren()) {

            // An empty label is used when the node has no user object or no text.
            final String text = null != i.getUserObject() && null != i.getUserObject().getTesto() ? i.getUserObject().getTesto() : "";
            if (i.isLeaf()) {
                MenuItem item = createMenuItem(i);
                model.addElement(item);
            } else {
                DefaultSubMenu item = new DefaultSubMenu(text);
                model.addElement(item);

                // aggiunge i sottoItem e setta la modalita collassato, li rendo expanded solo se si fa il click
                createSubmenus(item, i);
                item.setExpanded(false);
            }
        }
        return model;
    }

    private MenuItem createMenuItem(TelbetixTreeNode i) {
        final String text = null != i.getUserObject() && null != i.getUserObject().getTesto() ? i.getUserObject().getTesto() : "";
        final DefaultMenuItem menuItem = new DefaultMenuItem(text);
        // On mobile the item re-renders main:webup and navigates through executeMobile's outcome;
        // on desktop it updates webup and hides the plusDlg dialog widget on success.
        if (getSessionManager().isMobile()) {
            menuItem.setUpdate("main:webup");
            // The exec string is spliced inside single quotes into an EL expression, so it comes
            // back as the method argument when the item is clicked.
            menuItem.setCommand("#{plusController.executeMobile('" + i.getUserObject().getExec() + "')}");
        }else {
            menuItem.setUpdate("webup");
            menuItem.setOnsuccess("PF('plusDlg').hide()");
            menuItem.setCommand("#{plusController.execute('" + i.getUserObject().getExec() + "')}");
        }
        menuItem.setTitle(i.getUserObject().getExec());
        // Partial submit that processes only the item itself keeps the request small.
        menuItem.setPartialSubmit(true);
        menuItem.setProcess("@this");
        menuItem.setGlobal(true);
        return menuItem;
    }

    private void createSubmenus(DefaultSubMenu item, TelbetixTreeNode node) {
        // If is lazy and children are not loaded, load them

        if (0 == node.getChildCount() && !node.isLeaf() && null != node.getFun()) {
            // A non-leaf node with no children yet but with a fun is treated as lazy, and the
            // gateway completes it in place before its children are read below.
            getTelbetixServiceGateway().complete(node);
        }

        // Crea i submenu
        node.getChildren().stream().forEach((i) -> {
            final String text = null != i.getUserObject() && null != i.getUserObject().getTesto() ? i.getUserObject().getTesto() : "";

            if (i.isLeaf()) {
                item.addElement(createMenuItem(i));
            } else {
                DefaultSubMenu submenu = new DefaultSubMenu(text);
                item.addElement(submenu);

                // chiamata ricorsiva
                createSubmenus(submenu, i);

                // Collapsed only after its children have been added by the recursive call.
                submenu.setExpanded(false);
            }
        });
    }

    public void execute(final String cmd) {
        // Each call fetches a DynamismManager from the Instance and wraps cmd in a new Dynamism
        // bound to the current Webup.
        dynamismManagerInstance.get().execute(new Dynamism(getWebup()).exec(cmd));
    }

    public String executeMobile(final String cmd) {
        execute(cmd);
        // Navigation outcome to the main page with a slideup transition, returned after the
        // command has run.
        return "pm:main?transition=slideup";
    }

    Instance<FunUtilityDAO> getFunUtilityDAO() {
        return funUtilityDAO;
    }

    public MenuModel getMenuModel() {
        return menuModel;
    }

    public List<TelbetixTreeNode> getMobileMenu() {
        return mobileMenu;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    Webup getWebup() {
        return webup;
    }

    @PostConstruct
    void init() {
        LOGGER.fine("Global Plus Clicked");

        TelbetixTreeNode node;
        // Fetched once per view, when the bean is constructed.
        final Object data = getTelbetixServiceGateway().get(TelbetixTreeNode.class, "F(TRE;JATRE_06C;NEW)");
        // The gateway returns Object, so the result must be a TelbetixTreeNode or this cast fails.
        node = (TelbetixTreeNode) data;

            // Only one of mobileMenu and menuModel is filled, so the other stays null for the life
            // of the view.
            if (getSessionManager().isMobile()) {
                createMobileMenu(node);
            } else {
                setMenuModel(create(node));
            }


    }

    /**
     * Package-private setters and getters let collaborators be set from the same package without
     * injection.
     */
    void setFunUtilityDAO(Instance<FunUtilityDAO> funUtilityDAO) {
        this.funUtilityDAO = funUtilityDAO;
    }

    public void setMenuModel(MenuModel menuModel) {
        this.menuModel = menuModel;
    }

    void setWebup(Webup webup) {
        this.webup = webup;
    }

    TelbetixServiceGateway getTelbetixServiceGateway() {
        return telbetixServiceGateway;
    }

    void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
        this.telbetixServiceGateway = telbetixServiceGateway;
    }
}
