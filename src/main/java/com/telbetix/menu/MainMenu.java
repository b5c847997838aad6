package com.telbetix.menu;

import it.zenviro.comp.tree.Tree;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.component.TreeNodeAdapter;

import java.io.Serializable;

/**
 * State of the main menu kept on the Webup. One loading branch in MenuController sets root and
 * treeCache, the other sets root and cache, so which getters return null depends on the menu type.
 */
public class MainMenu implements Serializable {

    private static final long serialVersionUID = 1L;
    private TelbetixObject menuFirstObject;
    private TelbetixTreeNode root;
    /**
     * Compared with the newly computed fun to decide whether the menu is replaced.
     */
    private String fun;
    /**
     * The menu getters in MenuController load a tree only while this is true.
     */
    private boolean open;
    private Tree treeCache;
    private TreeNodeAdapter cache;

    /**
     * @return the menuFirstObject
     */
    public TelbetixObject getMenuFirstObject() {
        return menuFirstObject;
    }

    /**
     * @return the root
     */
    public TelbetixTreeNode getRoot() {
        return root;
    }

    /**
     * @param menuFirstObject the menuFirstObject to set
     */
    public void setMenuFirstObject(TelbetixObject menuFirstObject) {
        this.menuFirstObject = menuFirstObject;
    }

    /**
     * @param root the root to set
     */
    public void setRoot(TelbetixTreeNode root) {
        this.root = root;
    }

    public String getFun() {
        return fun;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * @return the tree component loaded from the FUN of the menu
     */
    public Tree getTreeCache() {
        return treeCache;
    }

    public void setTreeCache(Tree treeCache) {
        this.treeCache = treeCache;
    }

    /**
     * @return the view of the root of the menu
     */
    public TreeNodeAdapter getCache() {
        return cache;
    }

    public void setCache(TreeNodeAdapter cache) {
        this.cache = cache;
    }
}
