/*
 * Backs the tree component on a page. It builds and caches a PrimeFaces adapter tree over the
 * Telbetix node model, answers styling and icon queries for the view, and turns clicks, selection,
 * expansion, editing and drag reordering into changes of that model. rootOf keeps the adapter in
 * the Tree's user data, and methods that change the node structure clear or rebuild that cache and
 * then fire viewUpdateEvent so the component is redrawn. Selection handlers gather the tree's
 * dynamisms by event name and run them for the chosen node. Expansion stores the node's values as
 * tree variables before TreeDAO loads its children.
 */
package com.telbetix.comp.tree;

import com.telbetix.comp.TelbetixTreeNodeController;
import com.telbetix.comp.tree.dao.TreeDAO;
import com.telbetix.dyn.TargetIdsUpdater;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.webui.css.CSSStyleClassGenerator;
import com.telbetix.webui.gcless.GCellsUtils;
import com.telbetix.webui.icons.IconController;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.tree.Tree;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.component.TreeNodeAdapter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Model;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.primefaces.event.NodeCollapseEvent;
import org.primefaces.event.NodeExpandEvent;
import org.primefaces.event.NodeSelectEvent;
import org.primefaces.model.TreeNode;
import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.DefaultMenuModel;
import org.primefaces.model.menu.DefaultSubMenu;
import org.primefaces.model.menu.MenuModel;
import org.primefaces.model.menu.Submenu;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Model
public class TreeController extends TelbetixTreeNodeController {
	
	/**
	 * CSS class returned by getTreeNodeClass for every node while the tree is in editing mode,
	 * whatever the node's own style.
	 */
	static final String EDITABLE_TRE = "editable-tre"; 
	private static final Logger LOGGER = LoggerFactory.getLogger(TreeController.class);
	/**
	 * Fired with the component after each structural or editing change so the view redraws it.
	 */
	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;
	@Inject
	private TreeDAO treeDAO;
	@Inject
	private IconController iconController;

    private static void applyFilter(TreeNodeAdapter node,  String filter) {
    	if( 0 < node.getChildCount()) {
    		Iterator<TreeNode> iterator = node.getChildren().iterator();
    		while (iterator.hasNext()) {
    			TreeNodeAdapter next = (TreeNodeAdapter) iterator.next();
    			applyFilter(next,filter);
    			if(toRemove(next, filter)) {
    			}
    		}
    	}
	}
	
	/**
	 * Case-insensitive substring test, so "abc" matches the filter "B". A null text or filter
	 * throws rather than returning false.
	 */
	public static boolean containsFilter(String text, String filter) {
		return  text.toUpperCase().contains(filter.toUpperCase());
	}

	/**
	 * Unwraps the real Tree. A TRE component is cast directly, a DYN component yields its
	 * delegate, and any other type gives null.
	 */
	private static Tree getActualTree(TelbetixUIComponent component) {
		Tree myTree = null;
		if (component.getComponentType().equals(ComponentType.TRE)) {
			myTree = (Tree) component;
		} else if (component.getComponentType().equals(ComponentType.DYN)) {
			myTree= (Tree) ((Dyn) component).getDelegate();
		}
		return myTree;
	}

    /**
     * @return the adapter tree shown for the tree, built when the tree has none yet
     */
    public static TreeNode getUserData(Tree tree) {
		return rootOf(tree);
	}

    /**
     * @return true when the tree has dynamisms of its own, which then take the place of the
     *         actions of its nodes
     */
    public boolean hasDynamisms(Tree tree) {
		return !tree.getDynamisms().isEmpty();
	}

    /**
     * A node counts as actionable when the tree has dynamisms at all, even if the node itself has
     * no action.
     */
    public static boolean hasAction(Tree tree, TelbetixTreeNode telbetixTreeNode) {
		return !tree.getDynamisms().isEmpty() || telbetixTreeNode.hasAction();
	}
    
	
	public static List<Column> getVisibleColumns(Tree tree){
		TelbetixTreeNode snode = tree.getRoot(); 
		return snode.getVisibleColumns();
	}
	
    
    /**
     * Builds the adapter only once, on the first call, and caches it in the tree's user data.
     * Callers force a rebuild by clearing the user data first. A fresh adapter is fully expanded
     * when the tree is expanded or being edited. The filter is applied on every call, not only on
     * the first build.
     */
    public static TreeNode rootOf(Tree tree) {
		TreeNode adapter = (TreeNode)tree.getUserData();
		if (tree.getUserData()==null) {
			adapter=new TreeNodeAdapter(tree.getRoot());
			tree.setUserData(adapter);
			if (tree.isExpanded() || tree.getIsEditing()) {
				expand(adapter);
			}
		}
		if (tree.isFiltered()) {
			applyFilter((TreeNodeAdapter)adapter,tree.getFilter());
		}
		return adapter;
	}
    
	/**
	 * Expands only nodes that have children, recursing depth first, so leaves keep their expanded
	 * flag unchanged.
	 */
	private static void expand(TreeNode adapter) {
		if (adapter.getChildCount()>0) {
			adapter.setExpanded(true);
			for (TreeNode tn : adapter.getChildren()) {
				expand(tn);
			}
		}
	}
    
    public String getTreeNodeClass(TelbetixObject treeNode, Tree tree) {
    	if (treeNode != null && !StringUtils.isEmpty(treeNode.getStyle()))
    		return tree.getIsEditing() ? EDITABLE_TRE + " " : "-telbetix-cell-G "+CSSStyleClassGenerator.getSecureCellGClass(treeNode.getStyle(), tree);
    	else 
    		return tree.getIsEditing() ? EDITABLE_TRE + " " : "";
    }
    
    /**
     * Cell classes come from the first source that applies. If the column just before this one is
     * a G column, its cell in the same row gives the class. Otherwise the nearest earlier G
     * column's cell gives it. Otherwise the cell's own style does. An empty string means no class.
     */
    public String getCellClass(Map<String,TelbetixObject> myRow, Column column, Tree tree) {
    	String cellClass = "";
    	if ( myRow != null && column != null ) {
    		Column prev = tree.getRoot().getPrevColumn(column.getCode());
    		if ( null != prev && prev.isGColumn() ) {
    			cellClass = GCellsUtils.getCellClass( myRow.get(prev.getCode()), tree );
    		} else {
    			Column prevGCol = tree.getRoot().getPrevGColumn(column.getCode());
    			if ( prevGCol != null ) {
    				String cssClass = GCellsUtils.getPreviousGCellClass( myRow.get(prevGCol.getCode()), tree );
        			if ( cssClass != null )
        				cellClass = "-telbetix-cell-G "+CSSStyleClassGenerator.getSecureCellGClass(cssClass, tree);
    			} else {
        			// Reached only when no earlier G column exists. It expects the row to hold a
        			// cell for this column code.
        			String style =  myRow.get(column.getCode()).getStyle(); 
        			if ( !StringUtils.isEmpty(style) )
        	    		cellClass = "-telbetix-cell-G "+CSSStyleClassGenerator.getSecureCellGClass(style, tree);
    			}
    		}
    	}
    	return cellClass;
    }



	/**
	 * Depth-first search that matches by object identity with the wrapped node, not by equality.
	 * The adapter passed in is never compared itself, only its descendants, and null is returned
	 * when no adapter wraps the node.
	 */
	public static TreeNodeAdapter getNode(TreeNodeAdapter adapter, TelbetixTreeNode telbetixTreeNode) {
		if (adapter.getChildCount()>0) {
			for (TreeNode tn : adapter.getChildren()) {
				TreeNodeAdapter tna = (TreeNodeAdapter)tn;
				if (tna.getWrapped()==telbetixTreeNode) {
					return tna;
				}
				tna=getNode(tna, telbetixTreeNode);
				if (tna!=null) {
					return tna;
				}
			}
		}
		return null;
	}


	/**
	 * Only leaves can be removed, and only when their text fails the filter. A parent is kept even
	 * when all its children fail.
	 */
	private static boolean toRemove(TreeNode node,  String filter) {
		TelbetixTreeNode snode = (TelbetixTreeNode)node.getData();
	 	return node.getChildCount()==0 && !containsFilter(snode.getText(), filter);
	}
	
	/**
	 * Appends in preorder: the node first, then each child's subtree in order.
	 */
	private static void addNodeAndChildren(List<TreeNodeAdapter> lst, TreeNodeAdapter node) {
		lst.add(node);
		for (TreeNode child : node.getChildren()) {	
			addNodeAndChildren(lst, (TreeNodeAdapter)child);
		}
			
	}


	public void doubleClick(TelbetixUIComponent component, TelbetixTreeNode node) {
		Tree myTree = getActualTree(component);
		// Double-click dynamisms are collected under both spellings of the event name, so either
		// is honoured.
		List<Dynamism> dyns = myTree.getDynamisms("DblClick");
		dyns.addAll(myTree.getDynamisms("dblclick"));
		dyns.forEach(d -> executeDinamism(d,node.getUserObject(), node.getRow() ,node));
	}
	
	

	public void execDynamisms(Tree tree, TelbetixTreeNode telbetixTreeNode) {
		Tree myTree = getActualTree(tree);
		// Dynamisms for click, select, change and *ALL are run together, in that order, for the
		// same node.
		List<Dynamism> dyns = myTree.getDynamisms("click");
		dyns.addAll(myTree.getDynamisms("select"));
		dyns.addAll(myTree.getDynamisms("change"));
		dyns.addAll(myTree.getDynamisms("*ALL"));
		execDyns(myTree, telbetixTreeNode, dyns, true);
	}
	
	/**
	 * Automatic selection takes one rule only, by priority: select-first, then a name match, then
	 * a positive index. The click item is handled separately with click dynamisms and expands the
	 * node instead of selecting it.
	 */
	public void executeAutomaticDinamism(Tree tree) {
		List<Dynamism> changeDyns = tree.getDynamisms("change");
		changeDyns.addAll(tree.getDynamisms("*ALL"));
		List<Dynamism> clickDyns = tree.getDynamisms("click");
		
		if(tree.getSelFirst()) {
			executeDynsForSelFirst(tree, changeDyns, true, false);
		}else if(!StringUtils.isEmpty(tree.getSelName())) {
			executeDynsForItemWithName(tree, tree.getSelName(), changeDyns, true, false);
		}else if(tree.getSelItem() > 0) {
			executeDynsForItemWithIndex(tree, tree.getSelItem(), changeDyns, true, false);
		}
		
		if(tree.getClickItem() > 0) {
			executeDynsForItemWithIndex(tree, tree.getClickItem(), clickDyns, false, true);
		}
	}

	private void executeDynsForSelFirst(Tree tree, List<Dynamism> changeDyns, boolean isToSelect, boolean isToExpand) {
		if(null != tree.getRoot().getChildren() && !tree.getRoot().getChildren().isEmpty()) {
			// Select-first means the first top-level child of the root.
			TelbetixTreeNode telbetixTreeNode = tree.getRoot().getChildren().iterator().next();
			execDynsForTelbetixTreeNode(changeDyns, tree, telbetixTreeNode, telbetixTreeNode.getUserObject(), isToSelect, isToExpand);
		}
	}

	/**
	 * itemIndex is 1-based over the preorder of all nodes below the root. With root children A
	 * (holding A1) and B, index 1 is A, 2 is A1 and 3 is B. An index beyond the node count runs
	 * nothing.
	 */
	private void executeDynsForItemWithIndex(Tree tree, int itemIndex, List<Dynamism> dyns, boolean isToSelect, boolean isToExpand) {
		if(!tree.getRoot().getChildren().isEmpty()) {
			@SuppressWarnings("unchecked")
			Enumeration<TelbetixTreeNode> enumeration = (Enumeration) tree.getRoot().preorderEnumeration();
			// The root is the first preorder element and is never counted.
			enumeration.nextElement(); // Skip The Root
			int i = 0;
			boolean found = false;
			while (enumeration.hasMoreElements()) {
				// Each pass advances the enumeration exactly once, in either branch, so i stays
				// aligned with the node position.
				found = ++i == itemIndex;
				if(found) {
					TelbetixTreeNode telbetixTreeNode = enumeration.nextElement();
					TelbetixObject telbetixObject = telbetixTreeNode.getUserObject();
					execDynsForTelbetixTreeNode(dyns, tree, telbetixTreeNode, telbetixObject, isToSelect, isToExpand);
					break;
				} else {
					enumeration.nextElement();
				}
			}
		}
	}
	
	/**
	 * Picks the first node in preorder whose text contains itemName as a case-sensitive substring.
	 * Nodes with null text are skipped.
	 */
	private void executeDynsForItemWithName(Tree tree, String itemName, List<Dynamism> dyns, boolean isToSelect, boolean isToExpand) {
		if(!tree.getRoot().getChildren().isEmpty()) {
			@SuppressWarnings("unchecked")
			Enumeration<TelbetixTreeNode> enumeration = (Enumeration) tree.getRoot().preorderEnumeration();
			enumeration.nextElement(); // Skip The Root
			boolean found = false;
			while (enumeration.hasMoreElements() && !found) {
				TelbetixTreeNode telbetixTreeNode = enumeration.nextElement();
				if(null != telbetixTreeNode.getText() && telbetixTreeNode.getText().contains(itemName)) {
					found = true;
					execDynsForTelbetixTreeNode(dyns, tree, telbetixTreeNode, telbetixTreeNode.getUserObject(), isToSelect, isToExpand);
					break;
				}
			}
		}
	}

	/**
	 * Selection and expansion are applied only when the adapter tree already exists. The dynamisms
	 * run in any case, receiving the node's object, its row and the node itself. Afterwards the
	 * page component with id "tree_" plus the tree key is added to the partial render ids.
	 */
	private void execDynsForTelbetixTreeNode(List<Dynamism> dyns, Tree tree, TelbetixTreeNode telbetixTreeNode, TelbetixObject telbetixObject, boolean isToSelect, boolean isToExpand) {
		if(null != tree.getUserData()) {
			// Selection
			TreeNodeAdapter selection = getNode((TreeNodeAdapter)tree.getUserData(), telbetixTreeNode);
			/**
			 * Selection in case of the click was done with an item which has a dynamism of type SEL or CHANGE.
			 */
			if(isToSelect) {
				tree.setSelected(selection);
				selection.setSelected(true);
			}
			/**
			 * Expand the node when the item is reached through a click dynamism.
			 */
			if(isToExpand  && null != selection && !selection.isLeaf()) {
				selection.setExpanded(true);
				// Expansion goes through onNodeExpand, which sets the node variables and loads
				// children through the DAO.
				if (tree.isDynExpand() || (!tree.isDynExpand() && selection.isExpanded() )) {
					onNodeExpand( selection.getWrapped(), tree);
				}
			}
		}
		// Execute the dynamisms.
		dyns.forEach(d -> executeDinamism(d ,telbetixObject , telbetixTreeNode.getRow(), telbetixTreeNode));
		// Update the tree component on the page
		UIComponent uiComponent = TargetIdsUpdater.findComponent("tree_"+tree.getKey(), FacesContext.getCurrentInstance().getViewRoot());
		if (null != uiComponent ) {
			FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds().add(uiComponent.getClientId());
	    }
	}

	
	/**
	 * Top-level nodes with children become submenus and the others plain items, each labelled with
	 * its object's text.
	 */
	public MenuModel getAsMenu(Tree tree) {
		DefaultMenuModel model = new DefaultMenuModel();
		TelbetixTreeNode tn;
		for (Iterator iterator = tree.getRoot().getChildren().iterator(); iterator.hasNext();) {
			tn=(TelbetixTreeNode) iterator.next();
			if(null != tn.getChildren() && !tn.getChildren().isEmpty()) {
				model.addElement(getSubMenu(tn));		
			}else {
				DefaultMenuItem item = new DefaultMenuItem(tn.getUserObject().getTesto());
				model.addElement(item);
			}
		}
		return model;
	}
	
	/**
	 * Ensures the adapter exists through rootOf, then flattens it in preorder. The root itself is
	 * left out of the list.
	 */
	public static List<TreeNodeAdapter> getListFromTree(Tree tree) {
		rootOf(tree);
		List<TreeNodeAdapter> lst = new ArrayList<TreeNodeAdapter>();
		if (null != tree.getUserData()) {
			TreeNodeAdapter root = (TreeNodeAdapter)tree.getUserData();
			for (Iterator iterator = root.getChildren().iterator(); iterator.hasNext();) {
				TreeNode node=(TreeNode) iterator.next();
				addNodeAndChildren(lst, (TreeNodeAdapter)node);
			}
		}
		return lst;
	}

	/**
	 * Recurses on isLeaf, building nested submenus of any depth.
	 */
	private Submenu getSubMenu(TelbetixTreeNode node) {
		DefaultSubMenu submenu = new DefaultSubMenu(node.getUserObject().getTesto());
		for (Iterator iterator = node.getChildren().iterator(); iterator.hasNext();) {
			TelbetixTreeNode tn = (TelbetixTreeNode) iterator.next();
			if(tn.isLeaf()) {
				DefaultMenuItem item = new DefaultMenuItem(tn.getUserObject().getTesto());
				submenu.addElement(item);
			}else {
				submenu.addElement(getSubMenu(tn));	
			}
		}
		return submenu;
	}
	
	TreeDAO getTreeDAO() {
		return treeDAO;
	}

	Event<IdentifiableComponent> getViewUpdateEvent(){
		return viewUpdateEvent;
	};

	/**
	 * Identity comparison, so only the exact node instance being edited matches. A null node is
	 * never editing.
	 */
	public boolean isEditingNode(TelbetixUIComponent component,TelbetixTreeNode treeNode) {
		return null != treeNode && treeNode == ((Tree)component).getEditingNode();
	}

	/**
	 * The new child is attached to the model first. Clearing the user data then makes the next
	 * rootOf rebuild the adapter from the changed model. When no adapter wraps the parent, the
	 * rebuild happens right away.
	 */
	public void onAddChildNode(TelbetixUIComponent component, TelbetixTreeNode treeNode) {
		Tree tree = (Tree) component;
		TreeNodeAdapter nodeadpt = getNode((TreeNodeAdapter)tree.getUserData(), treeNode);
		TelbetixTreeNode treeNodeNew = new TelbetixTreeNode(new TelbetixObject());
		treeNodeNew.getContent().setLeaf("");
		treeNode.add(treeNodeNew);
		treeNodeNew.setParent(treeNode);
		tree.setUserData(null);
		if (null == nodeadpt) {
			tree.setUserData(null);
			rootOf(tree);		
		}else {
			nodeadpt.getChildren();			
		}
		getViewUpdateEvent().fire(component);

	}

	/**
	 * The new node is appended at the end of treeNode's parent, not next to treeNode. A parent
	 * with no matching adapter, such as the root, makes the adapter rebuild at once.
	 */
	public void onAddSiblingNode(TelbetixUIComponent component, TelbetixTreeNode treeNode) {
		Tree tree = (Tree) component;
		TreeNodeAdapter nodeadpt = getNode((TreeNodeAdapter)tree.getUserData(), treeNode.getParent());
		TelbetixTreeNode treeNodeNew = new TelbetixTreeNode(new TelbetixObject());
		treeNodeNew.getContent().setLeaf("");
		treeNode.getParent().add(treeNodeNew);
		treeNodeNew.setParent(treeNode.getParent());
		if (null == nodeadpt) {
			tree.setUserData(null);
			rootOf(tree);
		}else {
			nodeadpt.getChildren();			
		}
		getViewUpdateEvent().fire(component);
		
	}

	/**
	 * Only one node is edited at a time: setting it replaces any previous editing node.
	 */
	public void onEditNode(TelbetixUIComponent component, TelbetixTreeNode treeNode) {
		Tree tree = (Tree) component;
		tree.setEditingNode(treeNode);
		getViewUpdateEvent().fire(component);

	}

	/**
	 * The parent's adapter is looked up before the node is detached from the model.
	 */
	public void onDeleteNode(TelbetixUIComponent component, TelbetixTreeNode treeNode) {
		Tree tree = (Tree) component;
		TreeNodeAdapter nodeadpt = getNode((TreeNodeAdapter)tree.getUserData(), treeNode.getParent());
		treeNode.getParent().remove(treeNode);
		if (null == nodeadpt) {
			tree.setUserData(null);
			rootOf(tree);		
		}else {
			nodeadpt.getChildren();			
		}
		getViewUpdateEvent().fire(component);

	}

	/**
	 * The old selection is cleared before the new one is set, so only one adapter stays selected.
	 * With dynamic expansion, an unvisited non-leaf node is first loaded. If it turns out to have
	 * no children, it is marked retrieved so it is never loaded again, and it is treated like a
	 * leaf. Otherwise leaves and actionable nodes run their dynamisms, and other nodes only
	 * redraw.
	 */
	public void onListSelected(TelbetixUIComponent component, TreeNodeAdapter treeNode) {
		Tree tree = (Tree) component;
		// Set the new selection in Tree Model.
		if(null != tree.getUserData()) {
			TreeNodeAdapter oldSelection = (TreeNodeAdapter) tree.getSelected();
			if(oldSelection != null) {
				oldSelection.setSelected(false);
			}
			tree.setSelected(treeNode);
			treeNode.setSelected(true);		
		}
		TelbetixTreeNode telbetixTreeNode  = treeNode.getWrapped();
		if(((Tree)component).isDynExpand() && !telbetixTreeNode.isLeaf() && !telbetixTreeNode.isChildrenRetrieved()) {
			this.onNodeExpand(telbetixTreeNode,(Tree)component);
			if(0 == telbetixTreeNode.getChildCount()) { // no children returned
				telbetixTreeNode.setChildrenRetrieved(true);
				if(hasAction((Tree)component, telbetixTreeNode)) {
					execDynamisms((Tree)component, telbetixTreeNode);
				}
			}
			getViewUpdateEvent().fire(component);
		} else {
			if(telbetixTreeNode.isLeaf() || hasAction((Tree)component, telbetixTreeNode)) {
				execDynamisms((Tree)component, telbetixTreeNode);
			}else {
				getViewUpdateEvent().fire(component);
			}
		}
	}

	public void onNodeCollapse(NodeCollapseEvent event) {
	}

	/**
	 * Text and code may hold expressions. They are evaluated against the tree before the node's
	 * display text is rebuilt, and editing mode then ends.
	 */
	public void onSaveNode(TelbetixUIComponent component, TelbetixTreeNode treeNode) {
		Tree tree = (Tree) component;
		if(treeNode.getUserObject() != null) {
			treeNode.prepareText(tree.evaluateExpression(treeNode.getUserObject().getTesto()),tree.evaluateExpression(treeNode.getUserObject().getCodice()));
		}
		tree.setEditingNode(null);
		getViewUpdateEvent().fire(component);

	}

	public void onUndoEdit(TelbetixUIComponent component) {
		Tree tree = (Tree) component;
		tree.setEditingNode(null);
		getViewUpdateEvent().fire(component);

	}

	/**
	 * objRk names the dragged node and targRk the drop target, both as child-index paths. When
	 * target.isNodeAncestor(obj) holds, an error message is sent and the tree is left unchanged.
	 */
	public void onReorder(Tree tree) {
		if(null != tree) {
			String objRk = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("objRk");
			String targRk = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("targRk");
			TelbetixTreeNode target = getNode(tree, targRk);
			TelbetixTreeNode obj = getNode(tree, objRk);
			if(null != target && null != obj) {
				if (target.isNodeAncestor(obj)) {
					getTreeDAO().sendMessage(tree, new TelbeTixMessage(99,"ERROR","Operazione non permessa", ""));
				}else {
					// obj is detached before the target's index is read, so the insert position
					// already reflects its removal.
					obj.getParent().remove(obj);
					if(targRk.startsWith("after")) {
						// Dropping after a target places obj right behind it among the same
						// parent's children. With three siblings, a target at index 1 puts obj at
						// 2, and a target at index 2 appends it. A plain drop makes obj the first
						// child of the target.
						if(target.getParent().getIndex(target)<(target.getParent().getChildCount()-1)) { 
							target.getParent().insert(obj, target.getParent().getIndex(target)+1);
						}else {
							target.getParent().add(obj);
						}
						obj.setParent(target.getParent());
					}else {
						if(target.getChildCount()>0) {
							target.insert(obj, 0);
						}else {
							target.add(obj);
						}
						obj.setParent(target);
					}
					// Clearing the cache makes rootOf rebuild the adapter tree to match the new
					// structure.
					tree.setUserData(null);
					rootOf(tree);
				}
			}
			getViewUpdateEvent().fire(tree);
		}
	}

	/**
	 * id is a chain of child indexes joined by "_" and read from the root down, with "after" parts
	 * ignored. "after_0_2" gives the third child of the root's first child. A "root" part returns
	 * the root at once, an out-of-range index returns null, and a non-numeric part throws
	 * NumberFormatException.
	 */
	private static TelbetixTreeNode getNode(Tree tree, String id) {
		String[] splits = id.split("_");
		TelbetixTreeNode node = tree.getRoot();
		Integer iChild;
		for (String split : splits) {
			if ("root".equals(split)) {
				return tree.getRoot();
			}
			if (!"after".equals(split)) {
				
				iChild=Integer.parseInt(split);
				if (iChild<0 || iChild>=node.getChildren().size()) return null;
				node = node.getChildren().get(iChild);
			}
		}
		return node;
	}
	
	/**
	 * The Tree model is read from the "component" attribute of the UI component currently being
	 * processed.
	 */
	public void onNodeExpand(NodeExpandEvent event) {
		TreeNodeAdapter adapter = (TreeNodeAdapter)event.getTreeNode();
		UIComponent uiComponent = UIComponent.getCurrentComponent(FacesContext.getCurrentInstance());
		Tree tree = (Tree) uiComponent.getAttributes().get("component");		
		onNodeExpand(adapter.getWrapped(), tree);
	}
	
	/**
	 * Variables are set first so that the expand dynamism and the DAO call both see this node's
	 * values.
	 */
	public void onNodeExpand(TelbetixTreeNode telbetixTreeNode, Tree tree) {
		evaluateVars(tree, telbetixTreeNode);
		manageExpandDyn(tree, telbetixTreeNode);
		getTreeDAO().expand(tree, telbetixTreeNode);
	}
	
	/**
	 * Nodes flagged no-select ignore selection entirely.
	 */
	public void onNodeSelect(TelbetixTreeNode telbetixTreeNode) {
		if(telbetixTreeNode.isNoSelect()) return; 
        UIComponent uiComponent = UIComponent.getCurrentComponent(FacesContext.getCurrentInstance());
        Tree tree = (Tree) uiComponent.getAttributes().get("component");
		String clientId = uiComponent.getClientId();		
		executeDinamismOnSelection(tree, telbetixTreeNode, clientId);
	}
	
	public void onNodeSelect(TelbetixTreeNode telbetixTreeNode, Tree tree) {
		if(telbetixTreeNode.isNoSelect()) return; 
        UIComponent uiComponent = UIComponent.getCurrentComponent(FacesContext.getCurrentInstance());
		String clientId = uiComponent.getClientId();		
		executeDinamismOnSelection(tree, telbetixTreeNode, clientId);
	}

	/**
	 * The current selection is not replaced here. Instead its expansion is toggled when it has
	 * children, and the tree's client id is queued for re-rendering. On collapse, children are
	 * reloaded only when dynamic expansion is on. The click-family dynamisms then run for the
	 * given node.
	 */
	public void executeDinamismOnSelection(Tree tree, TelbetixTreeNode telbetixTreeNode, String clientId) {
		TreeNode selection = (TreeNode)tree.getSelected();
		tree.put("Column", tree.getColumnCode());
		if(selection != null && !selection.isLeaf()) {
			selection.setExpanded(!selection.isExpanded());
			TreeNodeAdapter adapter = (TreeNodeAdapter)selection;
			if (tree.isDynExpand() || (!tree.isDynExpand() && selection.isExpanded() )) {
				onNodeExpand( adapter.getWrapped(), tree);
			}
			FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds().add(clientId);
		}
		execDynamisms(tree, telbetixTreeNode);
	}

	
	public void onNodeSelected(NodeSelectEvent event) {
		if (null != event.getTreeNode()) {
			TelbetixTreeNode telbetixTreeNode = ((TreeNodeAdapter)event.getTreeNode()).getWrapped();
			onNodeSelect(telbetixTreeNode);
		}
	}
	
	
	void setTreeDAO(TreeDAO treeDAO) {
		this.treeDAO = treeDAO;
	}
	
	void setViewUpdateEvent (Event<IdentifiableComponent> viewUpdateEvent) {
		this.viewUpdateEvent= viewUpdateEvent;
	}

	/**
	 * Each click dynamism is checked in turn. Before each check, its implicit variables are filled
	 * from the row, the column name and the clicked cell, and copied into the tree variables. The
	 * first enabled one leads to normal selection. If none is enabled, a popup is requested for
	 * the clicked cell's object.
	 */
	public void codverClick(Tree tree, String column, TelbetixTreeNode n) {
		
		tree.setColumnCode(column);
		List<Dynamism> dyns = tree.getDynamisms("click");
		Dynamism validDyn =  dyns.stream().filter(d -> {
			d.implicitVariables(n.getRow());
			d.getImplicitVariables().put("Column", column);
			d.implicitVariables(n.getRow().get(column));
			tree.getVariables().putAll(d.getImplicitVariables());
			return d.checkEnabled();
		}).findAny().orElse(null);
		if(validDyn != null) {
			onNodeSelect(n, tree );
		} else {
			popupRequested(tree, n.getRow().get(column).getTelbetixObject(), n.getRow());
		}

	}
	
	/**
	 * An icon setting of "No", in any case, hides all icons. Specific-icon mode shows an icon only
	 * for nodes whose object declares one.
	 */
	public boolean showNodeIcon(Tree tree, TelbetixTreeNode n) {
		if("No".equalsIgnoreCase(tree.getIcone())) {
			return false;
		} else if(tree.isSpecificIcon()) {
			return  n.getUserObject()!=null && n.getUserObject().hasI();
		} else {
			return true;
		}
	}
	
	/**
	 * Outside specific-icon mode, a declared icon still wins over the icon derived from the
	 * object.
	 */
	public String getIconStyleClass(Tree tree, TelbetixTreeNode n) {
		if(tree.isSpecificIcon()) {
			return iconController.getIconStyleClassFromCanonicalForm(n.getUserObject().getI());
		} else {
			if(n.getUserObject().hasI()) {
				return iconController.getIconStyleClassFromCanonicalForm(n.getUserObject().getI());
			} else {
				return iconController.getIconStyleClass(n.getUserObject());
			}
		}
	}

	/**
	 * null means no extra row class.
	 */
	public String getRowStyleClass( TelbetixTreeNode n ) {
		if ( n != null && "NoSelect".equals(n.getUserObject().getLeaf()) )
			return "no-select";
		else if ( n != null && n.getParent() != null && n.getParent().isRoot() )
			return "first-level-node";
		else return null;
	}
	
	/**
	 * Null fields of the node's object become empty strings under T1, P1, K1, FU and Nm. The row
	 * cells are stored afterwards by column code, so a column named like one of these keys
	 * overwrites it.
	 */
	private void evaluateVars(Tree tree, TelbetixTreeNode telbetixTreeNode) {
		TelbetixObject so = telbetixTreeNode.getUserObject();
		String t1 =    so.getTelbetixClass().getTipo() == null      ? "" : so.getTelbetixClass().getTipo(); 
		String p1 =    so.getTelbetixClass().getParametro() == null ? "" : so.getTelbetixClass().getParametro(); 
		String k1 =    so.getCodice() == null   ? "" : so.getCodice(); 
		String fu =    so.getExec() == null ? "" : so.getExec(); 
		String nm =    so.getNome() == null ? "" : so.getNome(); 
		
		tree.put("T1", t1);
		tree.put("P1", p1);
		tree.put("K1", k1);
		tree.put("FU", fu);
		tree.put("Nm", nm);
		telbetixTreeNode.getRow().forEach((k,v) -> tree.put(k, v.getCodice()));
	}
}
