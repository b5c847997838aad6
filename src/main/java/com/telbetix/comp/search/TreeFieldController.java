/*
 * Backs a dialog where the user picks a value for an input field from a tree. setField or
 * setFieldFromDiesis stores the field and the component to notify. loadTree then takes a search
 * function from the field, fills its [K1]/[P1]/[T1]/[Tx] placeholders and loads the tree through
 * TreeDAO with dynamic expansion. Branches load their children on demand through onNodeExpand, and
 * selectNode writes the chosen path back into the field and closes the dialog. All of these calls
 * share the view-scoped field, tree, filter and diesis state, so a field must be set before any
 * node event arrives.
 */
package com.telbetix.comp.search;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.fld.FldController;
import com.telbetix.comp.tree.dao.TreeDAO;
import com.telbetix.fun.FunHelper;
import com.telbetix.gui.UpdateField;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.util.InpExuUtil;
import com.telbetix.webui.DiesisController;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.fld.Fld;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.tree.Tree;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.component.TreeNodeAdapter;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;
import org.primefaces.event.NodeExpandEvent;
import org.primefaces.event.NodeSelectEvent;
import org.primefaces.model.TreeNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ViewScoped
@Named
public class TreeFieldController implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(TreeFieldController.class);

    @Inject
    private TelbetixServiceGateway telbetixServiceGateway;

    @Inject
    private TreeDAO treeDAO;

    @Inject
    @Current
    protected Instance<Webup> webup;

    @Inject
    @UpdateField
    private Event<InputField> updateField;

    @Inject
    private InpExuUtil inpExuUtil;

    @Inject
    private FldController fldController;

    @Inject
    private DiesisController diesisController;

    private InputField field;
    private TelbetixUIComponent updCompOnChoose;
    private Tree tree;
    private TreeNode rootAsTreeNode;
    private String filter;
    private boolean diesis;

    /**
     * If initTree finds no search function, tree stays null, nothing is loaded and rootAsTreeNode
     * stays null, so the view gets no root.
     */
    private void loadTree() {
        initTree();
        if (this.tree != null) {
            treeDAO.load(this.tree, getWebup());
            rootAsTreeNode = new TreeNodeAdapter(this.tree.getRoot());
        }
    }

    private void initTree() {
        // Both are cleared first so that a field without a search function does not show the tree
        // left over from a previous field.
        this.tree = null;
        rootAsTreeNode = null;

        String fun = retrieveSearchFun();
        if (fun != null && !fun.trim().isEmpty()) {
            //evaluate field
            TelbetixObject telbetixObject;
            // A field that carries its object in JL form supplies the values for the placeholders
            // from that object rather than from its plain object.
            if (field.isJLTelbetixObject()) {
                telbetixObject = field.getTelbetixObjectFromJL();
            } else {
                telbetixObject = field.getTelbetixObject();
            }

            // Code, parameter, type and filter text go through Matcher.quoteReplacement, so a '$'
            // or '\' in them is inserted literally by replaceAll.
            fun = fun.replaceAll("\\[K1\\]", Matcher.quoteReplacement(telbetixObject.getCodice()));
            fun = fun.replaceAll("\\[P1\\]", Matcher.quoteReplacement(telbetixObject.getParametro() == null ? "" : telbetixObject.getParametro()));
            fun = fun.replaceAll("\\[T1\\]", Matcher.quoteReplacement(telbetixObject.getTipo() == null ? "" : telbetixObject.getTipo()));
            fun = fun.replaceAll("\\[Tx\\]", Matcher.quoteReplacement(getFilter() == null ? "" : getFilter()));

            // Expressions are evaluated against the component that will receive the choice when
            // there is one, otherwise against the current Webup page.
            if (updCompOnChoose != null) { // to evaluate expression with variables
                fun = updCompOnChoose.evaluateExpression(fun);
            } else {
                fun = getWebup().evaluateExpression(fun);
            }

            LOGGER.info("Loading tree using fun: {}", fun);

            // The tree is built from the fully substituted function and is tied to the current
            // page before the setup is applied.
            this.tree = treeDAO.buildComponent(fun);
            this.tree.setWebup(getWebup());

            //apply setup for dynamic expand
            Setup setup = new Setup();
            // The setup has a single entry that always turns dynamic expand on, so children are
            // fetched per node on expansion; node text is set only when the field has a Tre "Txt"
            // attribute.
            SetupEntry entry = new SetupEntry(null);
            String nodeText = field.getExtAttributeByName(GraphComp.TRE.getXmlAttributeValue(), "Txt");
            if (nodeText != null) {
                entry.getAttributes().put(SetupFieldType.TRE_NODE_TEXT.getName(), nodeText);
            }
            entry.getAttributes().put(SetupFieldType.TRE_DYN_EXPAND.getName(), "Yes");
            setup.getAllSetupEntries(SetupKey.TRE).add(entry);

            treeDAO.applySetup(this.tree, setup);
        }
    }

    /**
     * Precedence is TreFun if non-blank, then PFK when TFK is "FUN", then the combo function
     * unless it is "*BLANK". Example: combo "F(A)", TFK "FUN", PFK "F(B)" gives "F(B)". The result
     * can be null or blank, and callers treat that as "no tree".
     */
    private String retrieveSearchFun() {
        String fun = field.getExtAttributeByName(GraphComp.TRE.getXmlAttributeValue() + "Fun");
        if (fun != null && !fun.trim().isEmpty()) {
            return fun;
        }

        if (!"*BLANK".equals(field.getComboFun())) {
            fun = field.getComboFun();
        }
        String tfk = field.getTfk();
        String pfk = field.getPfk();
        if (tfk != null && pfk != null && "FUN".equals(tfk)) {
            fun = pfk;
        }

        return fun;
    }

    /**
     * Leaves diesis mode and seeds the filter with the field's current value, so [Tx] is replaced
     * by that value on the first load.
     */
    public void setField(InputField field, TelbetixUIComponent updCompOnChoose) {
        diesis = false;
        this.field = field;
        this.updCompOnChoose = updCompOnChoose;
        this.filter = this.field.getValue();
        loadTree();
    }

    /**
     * The open flag set on the page is cleared again by selectNode and handleClose.
     */
    public void setFieldAndDialogOpened(InputField field, TelbetixUIComponent updCompOnChoose) {
        this.setField(field, updCompOnChoose);
        getWebup().setTreeDialogOpened(true);
    }

    /**
     * Diesis mode builds a placeholder field whose extension uses the diesis file function, reuses
     * it for every expanded node (Sdf), shows node codes (Txt Code) and puts a checkbox on every
     * node (Sel all). The filter keeps whatever value it already held.
     */
    public void setFieldFromDiesis() {
        diesis = true;
        updCompOnChoose = null;

        field = new InputFieldPlaceHolder();
        field.setExtension("TreFun(" + FunHelper.DIESIS_FILE.getFun() + ") TreSdf(true) TreTxt(Code) TreSel(all)");
        field.setTelbetixObject(diesisController.getTelbetixObject());
        // When a diesis is present, its selected path becomes the field's value.
        if (diesisController.getDiesis() != null) {
            field.setValue(diesisController.getDiesis().getSelectedPath());
        }

        loadTree();
    }

    /**
     * The new value joins codes from the node's ancestors with single spaces, in the order
     * getAncestors returns them. With a Tre "Col" attribute, each code comes from that column of
     * the ancestor's row, and ancestors without a row or cell are skipped. Otherwise each
     * ancestor's own object code is used. Example: codes A, B, C give "A B C".
     */
    public void selectNode(TelbetixTreeNode telbetixTreeNode) {
        String col = getField().getExtAttributeByName(GraphComp.TRE.getXmlAttributeValue(), "Col");
        String value;
        if (col != null && !col.isEmpty()) {
            value = telbetixTreeNode.getAncestors().stream().filter(n -> n.getRow() != null).map(TelbetixTreeNode::getRow).map(r -> r.get(col))
                    .filter(so -> so != null).map(Cell::getTelbetixObject).map(TelbetixObject::getCodice).collect(Collectors.joining(" "));
        } else {
            value = telbetixTreeNode.getAncestors().stream().filter(n -> n.getUserObject() != null)
                    .map(TelbetixTreeNode::getUserObject).map(TelbetixObject::getCodice).collect(Collectors.joining(" "));
        }
        field.setValue(value);
        RequestContext rc = RequestContext.getCurrentInstance();
        // In diesis mode only the diesis form is re-rendered, and no UpdateField event is fired.
        if (diesis) {
            rc.update("diesisForm");
        } else {
            updateField.fire(field);
        }
        // A Fld target goes to fldController; any other target, null included, goes to inpExuUtil
        // along with the field.
        if (updCompOnChoose instanceof Fld) {
            fldController.fieldEvent((Fld) updCompOnChoose);
        } else {
            inpExuUtil.fieldEvent(updCompOnChoose, field);
        }
        // The dialog is hidden on the client and the page's open flag is cleared to match.
        rc.execute("PF('treeFieldDlg').hide()");
        getWebup().setTreeDialogOpened(false);
    }

    /**
     * Selecting a branch toggles it open or closed instead of choosing it, and children are loaded
     * only when the toggle opens it. The current component is then added to the partial render ids
     * so the change is redrawn. Selecting a leaf does nothing here.
     */
    public void onNodeSelected(NodeSelectEvent event) {
        TreeNodeAdapter adapter = (TreeNodeAdapter) tree.getSelected();
        if (adapter == null) {
            return;
        }

        if (!adapter.isLeaf()) {
            adapter.setExpanded(!adapter.isExpanded());
            if (adapter.isExpanded()) {
                onNodeExpand(adapter.getWrapped(), tree);
            }
            UIComponent uiComponent = UIComponent.getCurrentComponent(FacesContext.getCurrentInstance());
            FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds().add(uiComponent.getClientId());
        }

    }

    /**
     * Toggles the node's expanded state, so loading happens only when the node ends up expanded.
     */
    public void onNodeExpand(NodeExpandEvent event) {
        TreeNodeAdapter adapter = (TreeNodeAdapter) event.getTreeNode();
        adapter.setExpanded(!adapter.isExpanded());
        if (adapter.isExpanded()) {
            onNodeExpand(adapter.getWrapped(), tree);
        }
    }

    /**
     * Publishes the node's class type and parameter, code, exec and name, plus every row cell
     * code, as tree variables that tree.evaluateExpression can read. It then takes a function from
     * the row column named by TreFco, or reuses the search function when Sdf is "true". Its
     * placeholders are filled from this node's object, and the function is parsed onto the node
     * before TreeDAO expands it.
     */
    private void onNodeExpand(TelbetixTreeNode telbetixTreeNode, Tree tree) {
        TelbetixObject so = telbetixTreeNode.getUserObject();
        
        String t1 = so.getTelbetixClass().getTipo() == null ? "" : so.getTelbetixClass().getTipo();
        String p1 = so.getTelbetixClass().getParametro() == null ? "" : so.getTelbetixClass().getParametro();
        String k1 = so.getCodice() == null ? "" : so.getCodice();
        String fu = so.getExec() == null ? "" : so.getExec();
        String nm = so.getNome() == null ? "" : so.getNome();
        
        tree.put("T1", t1);
        tree.put("P1", p1);
        tree.put("K1", k1);
        tree.put("FU", fu);
        tree.put("Nm", nm);
        telbetixTreeNode.getRow().forEach((k, v) -> tree.put(k, v.getTelbetixObject().getCodice()));

        String fun = null;
        String fco = field.getExtAttributeByName(GraphComp.TRE.getXmlAttributeValue() + "Fco");
        if (fco != null && !fco.trim().isEmpty()) {
            fun = telbetixTreeNode.getRow().get(fco).getTelbetixObject().getCodice();
        } else if ("true".equalsIgnoreCase(field.getExtAttributeByName(GraphComp.TRE.getXmlAttributeValue(), "Sdf"))) {
            fun = retrieveSearchFun();
        }
        // Without a function, or without a user object, the node's own function is left unchanged
        // for the expansion.
        if (fun != null && !fun.trim().isEmpty() && telbetixTreeNode.getUserObject() != null) {
            TelbetixObject telbetixObject = telbetixTreeNode.getUserObject();
            fun = fun.replaceAll("\\[K1\\]", Matcher.quoteReplacement(telbetixObject.getCodice()));
            fun = fun.replaceAll("\\[P1\\]", Matcher.quoteReplacement(telbetixObject.getParametro() == null ? "" : telbetixObject.getParametro()));
            fun = fun.replaceAll("\\[T1\\]", Matcher.quoteReplacement(telbetixObject.getTipo() == null ? "" : telbetixObject.getTipo()));
            fun = fun.replaceAll("\\[Tx\\]", Matcher.quoteReplacement(getFilter() == null ? "" : getFilter()));
            fun = this.tree.evaluateExpression(fun);
            telbetixTreeNode.setFun(new FUNParser().parse(fun));
        }

        treeDAO.expand(tree, telbetixTreeNode);
        telbetixTreeNode.setChildrenRetrieved(true);
    }

    /**
     * With select-all every node gets a checkbox; otherwise only leaves get one.
     */
    public boolean renderCheckbox(TelbetixTreeNode node) {
        if (isSelectAll()) {
            return true;
        }
        return node.isLeaf();
    }

    /**
     * The filter is substituted into [Tx] only while the tree is being built, so a new filter
     * needs a full reload.
     */
    public void onFilterChange() {
        loadTree();
    }

    /**
     * True only when the Tre "Sel" attribute is "all", in any letter case.
     */
    public boolean isSelectAll() {
        return "all".equalsIgnoreCase(getField().getExtAttributeByName(GraphComp.TRE.getXmlAttributeValue(), "Sel"));
    }

    /**
     * False when no field is set or the Tre "Flt" attribute is not "true".
     */
    public boolean hasFilter() {
        return field != null && "true".equalsIgnoreCase(field.getExtAttributeByName(GraphComp.TRE.getXmlAttributeValue(), "Flt"));
    }

    /**
     * False when no field is set or the Tre "Gri" attribute is not "true".
     */
    public boolean hasGrid() {
        return field != null && "true".equalsIgnoreCase(field.getExtAttributeByName(GraphComp.TRE.getXmlAttributeValue(), "Gri"));
    }

    public TreeNode getRootAsTreeNode() {
        return rootAsTreeNode;
    }

    public InputField getField() {
        return field;
    }

    public Tree getTree() {
        return tree;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    TelbetixServiceGateway getTelbetixServiceGateway() {
        return telbetixServiceGateway;
    }

    /**
     * The page is looked up through the Current-qualified Instance on every call, never kept in a
     * field.
     */
    Webup getWebup() {
        return webup.get();
    }

    public void handleClose() {
      getWebup().setTreeDialogOpened(false);
    }
    
}
