package com.telbetix.menu;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

public class MainMenu implements Serializable {

    private static final long serialVersionUID = 1L;
    private TelbetixObject menuFirstObject;
    private TelbetixTreeNode root;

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
}
