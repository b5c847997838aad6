/*
 * Builds and shows a multi-column popup action menu for one object. update() observes a
 * PopupRequest, stores the object and its source component, and puts POPUP.* variables into webup.
 * It then resets the menu through init() and asks PrimeFaces to refresh and show the menu.
 * loadPopUpNodeList() gathers nodes from the ancestors' popup trees and from a fun whose data
 * observers of updateDataEvent fill in, then adjustLists() splits them into columns. Drilling into
 * a node pushes the current list on a stack that backPopUpNodeList() pops, and executeFun() fires
 * events for a chosen entry.
 */
package com.telbetix.popup;

import com.telbetix.annotation.Current;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.notify.NotifyEvent;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.webui.CurrentFun;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.popup.PopupNode;
import it.zenviro.comp.popup.PopupRequest;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.annotation.PostConstruct;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;

/**
 * View-scoped, so the object, the source component, the stack and the column lists last across the
 * requests made while one menu is open in a view.
 */
@ViewScoped
@Named
public class PopUpController implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Caps a column at ten entries; both calculatePopUpColumns and splitPopUpNodeLists break on
     * it, so their counts agree.
     */
    private final int MAX_ELEMS_PER_COLUMN = 10;
    private int numPopUpColumns;
    private List<PopupNode> popUpNodeList;
    private List<List<PopupNode>> splittedPopUpNodeLists;
    /**
     * Holds the lists of the upper levels; it is empty at the root level, which is what makes
     * loadPopUpNodeList add the ancestors' nodes.
     */
    private Stack<List<PopupNode>> listPopUpNodeStack;
    private String listTitle;

    private TelbetixObject telbetixObject;
    private PopupRequest.ActionType selectedAction;
    private TelbetixDataComponent selectedComponent;
    private List<TelbetixTreeNode> selectedNodes;
    @Inject
    @CurrentFun
    private Event<String> funevent;
    @Inject
    private Event<PopupNode> updateDataEvent;
    @Inject
    @ViewUpdate
    private Event<IdentifiableComponent> viewUpdateEvent;
    @Inject
    private Event<NotifyEvent> notifyEvent;
    @Inject
    private Instance<FunUtilityDAO> funUtilityDAO;
    @Inject
    @Current
    private Webup webup;
    /**
     * Source component of the last PopupRequest; its ancestors and its popup tree feed the root
     * list.
     */
    private TelbetixUIComponent component;

    /**
     * Keeps the flat list, its column count and the split columns in step; call it whenever the
     * shown list changes.
     */
    private void adjustLists(List<PopupNode> popUpNodes) {
        setPopUpNodeList(popUpNodes);
        numPopUpColumns = calculatePopUpColumns(popUpNodes);
        setSplittedPopUpNodeLists(splitPopUpNodeLists(popUpNodes));
    }

    /**
     * Restores the previous level without pushing the current one, so the level being left cannot
     * be reached forward again.
     */
    public void backPopUpNodeList() {
        List<PopupNode> nodes = listPopUpNodeStack.pop();
        adjustLists(nodes);
        // The restored list's title is read from its first element, so a popped empty list
        // throws IndexOutOfBoundsException; an empty stack throws
        // EmptyStackException, so callers check isPopUpNodeStackEmpty first.
        setListTitle(nodes.get(0).getParentTitle());
    }

    public String getObjectCode() {
        // Returns "" when no object is set or its code is blank.
        if (getTelbetixObject() == null || getTelbetixObject().getCodice().trim().isEmpty()) {
            return "";
        } else {
            String code = getTelbetixObject().getCodice();
            // Codes with an image badge keep only their first three ';'-separated parts.
            if (getTelbetixObject().objHasImageBadge()) {
                String[] split = getTelbetixObject().getCodice().split(";");
                code = split[0] + ";" + split[1] + ";" + split[2];
            }
            // Truncate long codes with an ellipsis
            if (code.length() > 15) {
                // A 20-character code becomes its first 15 characters plus "...", 18 in all.
                String subString = code.substring(0, 15);
                return subString.concat("...");
            }
            return code;
        }

    }

    /**
     * Returns at least 1. For 25 plain nodes, 10 and 20 each reach the cap, so there are 2 breaks
     * and 3 columns, and (25+9)/10 = 3 agrees; for 5 nodes with a separator third, there is 1
     * break, giving 2 columns.
     */
    private int calculatePopUpColumns(List<PopupNode> pnl) {
        int popUpColumns = 1;
        int i;
        int sizeList = pnl.size();
        int numSeparators = 0;
        int autoColumnCalc = 0;

        Iterator<PopupNode> nodeIterator = pnl.iterator();
        if (sizeList > 0) {
            // Ceiling division: the fewest columns of ten that hold every node.
            autoColumnCalc = (sizeList + MAX_ELEMS_PER_COLUMN - 1) / MAX_ELEMS_PER_COLUMN;
            for (i = 0; nodeIterator.hasNext(); ) {

                i++;
                PopupNode popUpNode = nodeIterator.next();
                // The counter restarts at a separator or at the tenth node of a run, in the same
                // places where splitPopUpNodeLists closes a column.
                if (popUpNode.isSeparator() || i >= MAX_ELEMS_PER_COLUMN) {
                    i = 0;
                    numSeparators++;
                }
            }
            if (numSeparators > 0) {
                popUpColumns = numSeparators + 1;
            }
            // The larger of the break count and the ceiling estimate wins.
            if (autoColumnCalc > popUpColumns) {
                popUpColumns = autoColumnCalc;
            }
        }
        return popUpColumns;
    }

    public void closePopup() {
        RequestContext.getCurrentInstance().execute("hideActionMenu();");
    }

    /**
     * Blank or null funs do nothing; otherwise the parsed fun goes out in a NotifyEvent, then the
     * raw string goes out on the CurrentFun event.
     */
    public void executeFun(PopupNode popUpNodeSelected) {
        String fun = popUpNodeSelected.getCurrentFun();
        if (fun != null && !fun.trim().isEmpty()) {
            NotifyEvent event = new NotifyEvent();
            event.setStartingComponent(component);
            event.setWebupComponent(getWebup().getActiveComponent());
            event.setFun(new FUNParser().parse(fun));
            notifyEvent.fire(event);
            funevent.fire(fun);
        }
    }

    FunUtilityDAO getFunUtilityDAO() {
        return funUtilityDAO.get();
    }

    public String getListTitle() {
        return listTitle;
    }

    /**
     * CDI fire() calls observers synchronously, so the node is filled before its root children are
     * read; the current list title is passed as their parent title, so it must be set first.
     */
    private List<PopupNode> getNewPopUpNodeList(String fun) {
        PopupNode popUpNode = new PopupNode();
        popUpNode.setCurrentFun(fun);
        updateDataEvent.fire(popUpNode);
        return popUpNode.getRootAsPopupNode(getListTitle());
    }

    private List<PopupNode> getNodesFromComponent(TelbetixUIComponent comp) {
        List<PopupNode> nodeList = new ArrayList<>();
        // Only tree entries that match the current object are used.
        List<TelbetixTreeNode> nodes = comp.getUIPopup().filterByTelbetixObject(getTelbetixObject());
        for (TelbetixTreeNode treenode : nodes) {
            // "Din" entries load their items at run time from the evaluated fun; "POP" entries add
            // nothing here. Both tests ignore case, unlike the "No" test below.
            if ("Din".equalsIgnoreCase(treenode.getUserObject().getLeaf())) {
                String fun = webup.evaluateExpression(treenode.getFun().toString());
                nodeList.addAll(getNewPopUpNodeList(fun));
            } else if ("POP".equalsIgnoreCase(treenode.getUserObject().getLeaf())) {
                // POP entries are handled when building the initial popup fun
            } else {
                PopupNode pn = new PopupNode();
                TelbetixObject so = treenode.getUserObject();

                pn.setChildrenAsFun(treenode.getFun() == null ? null : treenode.getFun().toString());
                pn.setTelbetixObject(so);
                pn.setText(so.getTesto());
                pn.setDebugInfo(treenode.getDebugInfo());
                String exec = null == so.getExec() ? "" : so.getExec();

                // "*SEP" marks a separator: it is never clickable, and it breaks columns later.
                if (so.getCodice().equals("*SEP")) {
                    pn.setLeaf(false);
                    pn.setCurrentFun(exec);
                    pn.setSeparator(true);
                    pn.setClickable(false);
                } else if ("No".equals(so.getLeaf())) {
                    pn.setLeaf(false);
                    pn.setCurrentFun(exec);
                    pn.setSeparator(false);
                    pn.setClickable(true);
                } else {
                    pn.setLeaf(true);
                    pn.setCurrentFun(exec);
                    pn.setSeparator(false);
                    pn.setClickable(true);
                }

                nodeList.add(pn);
            }
        }
        return nodeList;
    }

    public int getNumPopUpColumns() {
        return numPopUpColumns;
    }

    private List<PopupNode> getPopUpNodeList() {
        return this.popUpNodeList;
    }

    public TelbetixObject getTelbetixObject() {
        return telbetixObject;
    }

    public List<List<PopupNode>> getSplittedPopUpNodeLists() {
        return splittedPopUpNodeLists;
    }

    public Webup getWebup() {
        return webup;
    }

    /**
     * Runs again from update(); clearing the list here makes loadPopUpNodeList treat the load as
     * the root level and empty the stack. At construction no object is set yet, so nothing loads.
     */
    @PostConstruct
    public void init() {
        this.listPopUpNodeStack = new Stack<>();
        this.popUpNodeList = null;
        loadPopUpNodeList(null);
    }

    public boolean isPopUpNodeStackEmpty() {
        return listPopUpNodeStack.isEmpty();
    }

    public void loadPopUpNodeList(PopupNode popUpNodeSelected) {
        if (null == getTelbetixObject()) {
            return;
        }
        // A canonical form of exactly ";;" shows no menu and leaves the earlier lists as they
        // were.
        if (";;".equals(getTelbetixObject().getCanonicalForm())) {
            return;
        }
        setListTitle("");

        if (null != popUpNodeSelected) {
            setListTitle(popUpNodeSelected.getText());
        }
        // A non-null current list means drilling down, so it is saved for backPopUpNodeList; a
        // null one means a fresh root.
        if (null != getPopUpNodeList()) {
            listPopUpNodeStack.push(getPopUpNodeList());
        } else {
            listPopUpNodeStack.clear();
        }
        List<PopupNode> nodeList = new ArrayList<>();
        // Only the root level adds nodes from ancestors that have a popup tree.
        if (this.isPopUpNodeStackEmpty()) {
            component.getAncestors().stream()
                    .filter(ancestor -> ancestor.getUIPopup() != null)
                    .forEach(
                            ancestor -> {
                                nodeList.addAll(getNodesFromComponent(ancestor)) ;
                            });
        }

        // A selected node opens its own fun as the next level.
        if (null != popUpNodeSelected) {
            List<PopupNode> newList = getNewPopUpNodeList(popUpNodeSelected.getCurrentFun());
            if (newList != null) {
                nodeList.addAll(newList);
            }
        } else {
            String fun = null;
            // At the root, the first "POP" entry of the source component that matches the object
            // gives the menu fun; without one, FunHelper's POPUP_INIT_FUN is used.
            if (component != null && component.getUIPopup() != null) {
                TelbetixTreeNode popMenu = component.getUIPopup().filterByTelbetixObject(getTelbetixObject())
                        .stream()
                        .filter(pop -> "POP".equalsIgnoreCase(pop.getUserObject().getLeaf()))
                        .findFirst()
                        .orElse(null);
                fun = popMenu == null ? null : popMenu.getFun().toString();
            }
            if (fun == null) {
                fun = FunHelper.POPUP_INIT_FUN.getFun();
            }
            // MessageFormat puts the canonical form in place of {0}; single quotes in the fun
            // follow MessageFormat quoting rules.
            fun = MessageFormat.format(fun, getTelbetixObject().getCanonicalForm());
            fun = AssigmentExecutor.addToSetupSetup(fun, "CONAP",
                    getWebup().getApplicationContext());
            nodeList.addAll(getNewPopUpNodeList(component.evaluateExpression(fun)));
        }
        // The combined list replaces what is shown, even when it is empty.
        adjustLists(nodeList);
    }

    void setFunUtilityDAO(Instance<FunUtilityDAO> funUtilityDAO) {
        this.funUtilityDAO = funUtilityDAO;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    private void setPopUpNodeList(List<PopupNode> pnl) {
        this.popUpNodeList = pnl;
    }

    public void setTelbetixObject(TelbetixObject so) {
        this.telbetixObject = so;
    }

    public void setSplittedPopUpNodeLists(List<List<PopupNode>> pnll) {
        this.splittedPopUpNodeLists = pnll;
    }

    /**
     * Also evaluates each node's text in place through webup. For 25 plain nodes, the columns hold
     * 9, 10 and 6 nodes, because the node that hits the cap opens the next column and the counter
     * restarts at 0. A separator closes the column and is dropped, so a leading separator gives an
     * empty first column.
     */
    private List<List<PopupNode>> splitPopUpNodeLists(List<PopupNode> pnl) {

        List<List<PopupNode>> pnll = new ArrayList<>();

        Iterator<PopupNode> nodeIterator = pnl.iterator();

        List<PopupNode> pnl2 = new ArrayList<>();

        int i = 0;
        while (nodeIterator.hasNext()) {
            PopupNode popUpNode = nodeIterator.next();
            popUpNode.setText(webup.evaluateExpression(popUpNode.getText()));
            i++;
            if (!(i < MAX_ELEMS_PER_COLUMN) || popUpNode.isSeparator()) {
                i = 0;
                // End list
                pnll.add(pnl2);
                // Start from 1 element
                pnl2 = new ArrayList<>();
                if (!popUpNode.isSeparator()) {
                    pnl2.add(popUpNode);
                }
            } else {
                pnl2.add(popUpNode);
            }
        }
        // Appends the last open column, which may be empty after a trailing separator.
        if (i < MAX_ELEMS_PER_COLUMN) {
            pnll.add(pnl2);
        }
        return pnll;
    }

    /**
     * The object and component are stored and the variables are put before init() runs, because
     * loading reads them and evaluates expressions through webup and the component.
     */
    public void update(@Observes PopupRequest request) {

        this.telbetixObject = request.getObject();
        this.component = request.getSource();

        setSelectedAction(request.getSelectedAction());

        String dec = getFunUtilityDAO().getDec(telbetixObject);
        this.webup.put("POPUP.T1", telbetixObject.getTipo());
        this.webup.put("POPUP.P1", telbetixObject.getParametro());
        this.webup.put("POPUP.K1", telbetixObject.getCodice());
        this.webup.put("POPUP.FU", telbetixObject.getExec());
        this.webup.put("POPUP.Tx", dec);
        // Each implicit variable is stored under the "POPUP." prefix beside the fixed ones.
        if (request.getImplicitVariables() != null ) {
            request.getImplicitVariables().forEach((key, value) -> {
                this.webup.put("POPUP." + key, value);
            });
        }

        this.init();
        // The menu and button areas are refreshed before the client script shows the menu.
        RequestContext rc = RequestContext.getCurrentInstance();
        rc.update("webup_action_menu:action-menu");
        rc.update("webup_action_menu:buttons");
        rc.execute("showActionMenu();");
    }

    public PopupRequest.ActionType getSelectedAction() {
        return selectedAction;
    }

    public void setSelectedAction(PopupRequest.ActionType selectedAction) {
        this.selectedAction = selectedAction;
    }

    public TelbetixDataComponent getSelectedComponent() {
        return selectedComponent;
    }

    public void setSelectedComponent(TelbetixDataComponent selectedComp) {
        this.selectedComponent = selectedComp;
    }

    /**
     * Returns an empty list when no component is selected.
     */
    public List<String> getVisibleColumnCodes() {
        List<String> codeList = new ArrayList<>();
        if (null != selectedComponent) {
            selectedComponent.getData().getVisibleColumns().stream().forEach(c -> codeList.add(c.getCode()));
        }
        return codeList;
    }

    /**
     * Created on first use, so callers never get null.
     */
    public List<TelbetixTreeNode> getSelectedNodes() {
        if (selectedNodes == null) {
            selectedNodes = new ArrayList<>();
        }
        return selectedNodes;
    }

    public void setSelectedNodes(List<TelbetixTreeNode> selectedNodes) {
        this.selectedNodes = selectedNodes;
    }

    public void addNode(TelbetixTreeNode node) {
        getSelectedNodes().add(node);

    }

    /**
     * Matches through the list's contains(), so it uses the nodes' equals().
     */
    public boolean isNodeSelected(TelbetixTreeNode node) {
        return getSelectedNodes().contains(node);
    }
}
