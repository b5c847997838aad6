/*
 * Models one entry of a popup menu: its label, icon, tooltip id and parent title, plus flags that
 * mark it as clickable, a leaf or a separator. It also holds the function the entry runs and the
 * one that loads its children. getRootAsPopupNode turns the children of a stored tree root into
 * such entries, reading each child's object to choose the flags. The icon is taken from the
 * attached object.
 */
package it.zenviro.comp.popup;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.List;

public class PopupNode {

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    private static final long serialVersionUID = 1L;

    /**
     * The code value that marks a tree child as a separator in getRootAsPopupNode.
     */
    public static final String SEPARATOR = "*SEP";

    private String text;

    private String parentTitle;

    private boolean clickable;

    private boolean separator;

    private boolean leaf;

    private String currentFun;

    private TelbetixTreeNode root;

    private String childrenAsFun;

    private String debugInfo;

    private String tooltipId;

    private boolean hidingChildren = false;

    /**
     * Caching of children defaults to on, and hiding of children defaults to off.
     */
    private boolean cacheChildren = true;

    private TelbetixObject telbetixObject;

    public PopupNode() {
    }

    public String getChildrenAsFun() {
        return childrenAsFun;
    }

    public String getCurrentFun() {
        return currentFun;
    }

    public String getDebugInfo() {
        return debugInfo;
    }

    public String getIcon() {
        // Empty when no object is attached. Otherwise it is the object's icon value, replaced by
        // the object's canonical form when that value is null, empty or ;;.
        String icon = "";

        if (null != getTelbetixObject()) {
            icon = getTelbetixObject().getI();

            if (null == icon || ";;".equals(icon) || "".equals(icon)) {
                icon = getTelbetixObject().getCanonicalForm();
            }
        }

        return icon;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public TelbetixTreeNode getRoot() {
        return root;
    }

    /**
     * Builds one entry for each child of the root, in order, numbering tooltip ids from 1, so
     * three children get ids 1, 2 and 3. Every entry gets pTitle as its parent title. A root must
     * be set before this is called.
     */
    public List<PopupNode> getRootAsPopupNode(String pTitle) {
        List<PopupNode> pnl = new ArrayList<>();

        int tId = 0;

        for (TelbetixTreeNode stn : getRoot().getChildren()) {
            tId++;
            PopupNode pn = new PopupNode();
            TelbetixObject so = stn.getUserObject();
            pn.setTooltipId(String.valueOf(tId));
            pn.setParentTitle(pTitle);
            pn.setChildrenAsFun(stn.getFun() == null ? null : stn.getFun().toString());
            pn.setTelbetixObject(so);
            pn.setText(so.getTesto());
            pn.setDebugInfo(stn.getDebugInfo());

            // A null exec is treated as empty for the tests below, and those tests are mutually
            // exclusive.
            String exec = null == so.getExec() ? "" : so.getExec();

            // The four cases are a non-leaf without exec, a non-leaf with exec, a leaf with exec,
            // and a leaf separator with no exec. Leaf must equal Yes exactly, including case.
            if (!"Yes".equals(so.getLeaf()) && "".equals(exec) && !so.getCodice().equals(SEPARATOR)) {
                pn.setLeaf(false);
                pn.setCurrentFun("");
                pn.setSeparator(false);
                pn.setClickable(true);
            }

            if (!"Yes".equals(so.getLeaf()) && !"".equals(exec) && !so.getCodice().equals(SEPARATOR)) {
                pn.setLeaf(false);
                pn.setCurrentFun(so.getExec());
                pn.setSeparator(false);
                pn.setClickable(true);
            }

            if ("Yes".equals(so.getLeaf()) && !"".equals(exec) && !so.getCodice().equals(SEPARATOR)) {
                pn.setLeaf(true);
                pn.setCurrentFun(so.getExec());
                pn.setSeparator(false);
                pn.setClickable(true);
            }

            // Any combination not matched, such as a leaf with no exec that is not a separator,
            // keeps the defaults: not clickable, not a leaf, not a separator, and a null current
            // function.
            if ("Yes".equals(so.getLeaf()) && "".equals(exec) && so.getCodice().equals(SEPARATOR)) {
                pn.setLeaf(false);
                pn.setCurrentFun("");
                pn.setSeparator(true);
                pn.setClickable(false);
            }

            pnl.add(pn);
        }

        return pnl;
    }

    public TelbetixObject getTelbetixObject() {
        return telbetixObject;
    }

    public String getText() {
        return text;
    }

    public String getTooltipId() {
        return tooltipId;
    }

    public boolean isCacheChildren() {
        return cacheChildren;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isHidingChildren() {
        return hidingChildren;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public boolean isSeparator() {
        return separator;
    }

    public void setCacheChildren(boolean cacheChildren) {
        this.cacheChildren = cacheChildren;
    }

    public void setChildrenAsFun(String childrenAsFun) {
        this.childrenAsFun = childrenAsFun;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setCurrentFun(String currentFun) {
        // Stores null as an empty string, so a value set through this method is never null.
        this.currentFun = null == currentFun ? "" : currentFun;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    public void setHidingChildren(boolean hidingChildren) {
        this.hidingChildren = hidingChildren;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public void setRoot(TelbetixTreeNode root) {
        this.root = root;
    }

    public void setSeparator(boolean separator) {
        this.separator = separator;
    }

    public void setTelbetixObject(TelbetixObject telbetixObject) {
        this.telbetixObject = telbetixObject;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTooltipId(String tooltipId) {
        this.tooltipId = tooltipId;
    }
}
