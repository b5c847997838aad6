/*
 * Handles tree-component events sent from the browser. Most handlers read the JSF request
 * parameter map and find the Tree in one of two places: the tip-info manager when
 * "componentInManager" is "true", or the component manager by "key". They then add the event to
 * the tree's log and hand off to TreeController, KupTreePersister or ExtraColumnsController. A
 * node is addressed by a comma-separated list of child indexes starting below the root. getPath
 * parses that list, getNodeByPath walks it, and getKupSelectNode builds the same format from the
 * tree's selection settings. Expansion handlers answer with the whole tree as JSON, in one of
 * three ways: pushed as an updateKetchupTre script call, written directly to the response, or
 * returned as a callback parameter.
 */
package com.telbetix.comp.tree;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.tooltip.KupTipInfoManager;
import com.telbetix.comp.tree.dao.TreeDAOTelbetix;
import com.telbetix.extracolumns.ExtraColumnsController;
import com.telbetix.fun.FunHelper;
import com.telbetix.ketchup.comp.tree.KupNodeExpandRequest;
import com.telbetix.ketchup.comp.tree.TreeToJson;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.converter.KetchupTree2DTOConverter;
import com.telbetix.ketchup.utils.KetchupUtils;

import it.zenviro.comp.tree.Tree;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.component.TreeNodeAdapter;

import java.io.IOException;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.primefaces.context.RequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named("kupTreeController")
@RequestScoped
public class KupTreeController extends ComponentController implements Serializable {

	@Inject
	TreeController treeController;

	@Inject
	private TreeToJson treeToJson;

	@Inject
	private TreeDAOTelbetix treeDAO;

	@Inject
	private KupTipInfoManager tipInfoManager;

	@Inject
	private ExtraColumnsController extraColumnsController;

	/**
	 * Running position of nodes visited in depth-first pre-order by getListFromSelItem.
	 * getKupSelectNode resets it to 0 before each search, and the search depends on that reset.
	 */
	private int counter = 0;

	private static final Logger LOGGER = LoggerFactory.getLogger(KupTreeController.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Turns the client's serialized state (JSON in "state") into setup for the tree. Returns
	 * silently when key, state or the tree is missing.
	 */
	public void onKupTreePersistState() {

		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		if (key == null)
			return;

		String state = parameters.get("state");
		if (state == null)
			return;

		// Any value other than a case-insensitive "true", including an absent parameter, means the
		// tree is looked up by key in the component manager.
		boolean componentInManager = parameters.get("componentInManager") == null ? false : parameters.get("componentInManager").equalsIgnoreCase("true");

		Tree tree = componentInManager ? tipInfoManager.getTree()
				: ((Tree) getComponentManager().getIdentifiableComponentByKey(key));

		if (tree == null)
			return;

		KetchupUtils.addKupEventLog(tree, parameters);

		KupTreePersister.persist(state, tree, treeDAO);
	}

	/**
	 * Order of precedence: a tree-level double-click handler comes first. Otherwise a node action
	 * runs as a dynamism. Otherwise a node whose object has a type or parameter is opened through
	 * the OBJECT fun. Trees held in the tip-info manager are not handled here.
	 */
	public void onKupDblClick() {

		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		if (key == null)
			return;

		String treeNodePath = parameters.get("treeNodePath");
		if (treeNodePath == null)
			return;

		boolean componentInManager = parameters.get("componentInManager") == null ? false : parameters.get("componentInManager").equalsIgnoreCase("true");

		// non fa nulla di dinamismo

		if (componentInManager)
			return;

		Tree tree = componentInManager ? tipInfoManager.getTree()
				: ((Tree) getComponentManager().getIdentifiableComponentByKey(key));

		if (tree != null) {
			KetchupUtils.addKupEventLog(tree, parameters);

			// A treeNodePath of "0,2" means the third child of the root's first child.
			List<Integer> path = getPath(treeNodePath.split(","));
			TelbetixTreeNode node = getNodeByPath(tree, path);

			if (tree.hasDoubleClick()) {
				treeController.doubleClick(tree, node);
			} else if (node.hasAction()) {
				Dynamism d = new Dynamism(tree).exec(node.getUserObject().getExec());

				treeController.executeDinamism(d, node.getUserObject(), node.getRow(), node);
			} else if (!node.getUserObject().isEmpty() && (!StringUtils.isEmpty(node.getUserObject().getTipo()) || !StringUtils.isEmpty(node.getUserObject().getParametro()))) {
				// MessageFormat formats the OBJECT fun pattern with the object's canonical form as
				// its only argument, and the result is executed as a new dynamism.
				String fun = MessageFormat.format(FunHelper.OBJECT.getFun(), node.getUserObject().getCanonicalForm());

				Dynamism d = new Dynamism(tree);
				d.exec(fun);
				getDynamismManager().execute(d);
			}
		}
	}

	/**
	 * Stores the clicked column's code on the tree, then runs the selection path with
	 * isButtonClick true. This means leaf nodes with an action are selected even outside the
	 * manager.
	 */
	public void onButtonClick() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String columnName = parameters.get("columnName");
		if (key == null)
			return;

		boolean componentInManager = parameters.get("componentInManager") == null ? false : parameters.get("componentInManager").equalsIgnoreCase("true");

		Tree tree = componentInManager ? tipInfoManager.getTree()
				: ((Tree) getComponentManager().getIdentifiableComponentByKey(key));

		if (tree != null) {
			KetchupUtils.addKupEventLog(tree, parameters);

			tree.setColumnCode(columnName);
			onSelectedNode(true);
		}
	}

	public void onSelectedNode() {
		onSelectedNode(false);
	}

	/**
	 * Makes the node at treeNodePath the tree's selection and notifies TreeController. The early
	 * return below applies only to plain selections of an action leaf on a tree without dynamisms
	 * that is not in the manager.
	 */
	private void onSelectedNode(boolean isButtonClick) {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String treeNodePath = parameters.get("treeNodePath");
		if (key == null)
			return;

		boolean componentInManager = parameters.get("componentInManager") == null ? false : parameters.get("componentInManager").equalsIgnoreCase("true");

		Tree tree = componentInManager ? tipInfoManager.getTree()
				: ((Tree) getComponentManager().getIdentifiableComponentByKey(key));

		if (tree == null) {
			LOGGER.warn("!!!!! Component key=[" + key + "] not found in component manager - could not execute dynamism 'SelectedNode'");
			return;
		} else {
			KetchupUtils.addKupEventLog(tree, parameters);
		}

		// Overwrites any earlier column code. The value is null when the request has no
		// "columnName".
		tree.setColumnCode(parameters.get("columnName"));

		List<Integer> path = getPath(treeNodePath.split(","));
		TelbetixTreeNode node = getNodeByPath(tree, path);

		// Se il tree genera un evento onAction ha sempre con seleziona nodo e click: in questi casi non eseguiamo il dinamismo
		if (!treeController.hasDynamisms(tree) && node.isLeaf() && node.hasAction()) {
			if (!isButtonClick) {
				if (componentInManager) {
					// componente nel manager: si prosegue con la selezione
				} else {
					return;
				}
			}
		}

		// Finds the adapter that wraps this node inside the adapter hierarchy kept as the tree's
		// user data. getKupSelectNode later turns this selection back into a path.
		TreeNodeAdapter selection = TreeController.getNode((TreeNodeAdapter) TreeController.getUserData(tree), node);
		tree.setSelected(selection);
		if (node != null) {
			treeController.onNodeSelect(node, tree);
		}

		tree.setKupUnloaded(false);
	}

	/**
	 * When _nodeExpand returns non-blank JSON, the browser is told to run updateKetchupTre with
	 * the escaped key and that JSON.
	 */
	public void onExpandNode() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String treeNodePath = parameters.get("treeNodePath");

		boolean componentInManager = parameters.get("componentInManager") == null ? false : parameters.get("componentInManager").equalsIgnoreCase("true");

		String response = _nodeExpand(key, treeNodePath, componentInManager, parameters);

		if (response != null && !response.trim().equals("")) {
			RequestContext rc = RequestContext.getCurrentInstance();
			// The key is escaped for use inside an ECMAScript string literal. The JSON is inserted
			// as is, so it arrives as an object argument.
			String exec = "updateKetchupTre('" + StringEscapeUtils.escapeEcmaScript(key) + "', " + response + ")";
			rc.execute(exec);
		}
	}

	/**
	 * Always expands in the tip-info manager's tree, using a fixed event name for the log. The
	 * JSON, which may be empty, is written straight to the response, and responseComplete stops
	 * JSF from rendering anything else.
	 */
	public void nodeExpand(KupNodeExpandRequest request) throws IOException {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		String response = _nodeExpand(null, request.getTreeNodePath(), true, Collections.singletonMap("eventName", "kup_treenodeexpand"));
		facesContext.getResponseWriter().write(response);
		facesContext.responseComplete();
	}

	/**
	 * Like onExpandNode, but the JSON (an empty string included) is handed back in the "json"
	 * callback parameter instead of a script call.
	 */
	public void nodeExpandRequest() throws IOException {

		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String treeNodePath = parameters.get("treeNodePath");

		boolean componentInManager = parameters.get("componentInManager") == null ? false : parameters.get("componentInManager").equalsIgnoreCase("true");

		String response = _nodeExpand(key, treeNodePath, componentInManager, parameters);

		RequestContext reqCtx = RequestContext.getCurrentInstance();
		reqCtx.addCallbackParam("json", response);
	}

	/**
	 * Returns the whole tree's JSON when the client needs new data, otherwise "". It also returns
	 * "" when there is neither a key nor a manager lookup, and when the tree is not found.
	 */
	private String _nodeExpand(String key, String treeNodePath, boolean componentInManager, Map<String, String> parameters) {

		if (key == null && !componentInManager)
			return "";

		Tree tree = componentInManager ? tipInfoManager.getTree()
				: ((Tree) getComponentManager().getIdentifiableComponentByKey(key));

		if (tree != null) {
			KetchupUtils.addKupEventLog(tree, parameters);
			List<Integer> path = getPath(treeNodePath.split(","));
			TelbetixTreeNode nodeTree = getNodeByPath(tree, path);

			// Solo se non espanso

			int i = nodeTree.getChildCount();
			TreeNodeAdapter selection = TreeController.getNode((TreeNodeAdapter) TreeController.getUserData(tree), nodeTree);
			// onNodeExpand runs only for adapters not yet expanded. The adapter is looked up again
			// after it, so the expanded flag is set on the one current after expansion.
			if (!selection.isExpanded()) {
				treeController.onNodeExpand(nodeTree, tree);

				selection = TreeController.getNode((TreeNodeAdapter) TreeController.getUserData(tree), nodeTree);
				selection.setExpanded(true);
			}

			// && binds tighter than ||, so JSON is sent when a dynamic-expand node went from 0
			// children to some, or when children are not retrieved, or when they are not cached.
			// For example, a dynExpand node going from 0 to 3 children returns JSON, while an
			// already-retrieved, cached node returns "".
			if (tree.isDynExpand() && i == 0 && nodeTree.getChildCount() > 0 || !nodeTree.isChildrenRetrieved() || !nodeTree.isCacheChildren())
				return treeToJson.toJson(tree);
		}
		return "";
	}

	/**
	 * Only clears the adapter's expanded flag; nothing is sent back to the client.
	 */
	public void onCollapsedNode() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String treeNodePath = parameters.get("treeNodePath");

		boolean componentInManager = parameters.get("componentInManager") == null ? false : parameters.get("componentInManager").equalsIgnoreCase("true");

		Tree tree = componentInManager ? tipInfoManager.getTree()
				: ((Tree) getComponentManager().getIdentifiableComponentByKey(key));

		if (tree != null) {

			KetchupUtils.addKupEventLog(tree, parameters);

			List<Integer> path = getPath(treeNodePath.split(","));
			TelbetixTreeNode nodeTree = getNodeByPath(tree, path);
			TreeNodeAdapter nodeAdapter = TreeController.getNode((TreeNodeAdapter) TreeController.getUserData(tree), nodeTree);
			nodeAdapter.setExpanded(false);
		}
	}

	/**
	 * The client sends the node itself as JSON in "treeNode". Its obj t, p and k become a
	 * TelbetixObject, and TreeController is asked to open a popup for it.
	 */
	public void onKupOptionClicked() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String treeNode = parameters.get("treeNode");

		if (key == null || treeNode == null)
			return;

		boolean componentInManager = parameters.get("componentInManager") == null ? false : parameters.get("componentInManager").equalsIgnoreCase("true");

		Tree tree = componentInManager ? tipInfoManager.getTree()
				: ((Tree) getComponentManager().getIdentifiableComponentByKey(key));

		if (tree != null) {

			KetchupUtils.addKupEventLog(tree, parameters);

			Jsonb jsonb = JsonbBuilder.create();
			KetchupTreeNodeDTO nodeTree = jsonb.fromJson(treeNode, KetchupTreeNodeDTO.class);

			TelbetixObject telbetixObject = new TelbetixObject(nodeTree.getObj().getT(), nodeTree.getObj().getP(), nodeTree.getObj().getK());

			treeController.popupRequested(tree, telbetixObject);
		}
	}

	/**
	 * Expands every node when "expandAll" is "true", otherwise collapses every node, starting at
	 * the root's children as level 1. The "expandAll" parameter must be present, because equals is
	 * called on it.
	 */
	public void onKupTreeDynamicExp() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		boolean expandAll = parameters.get("expandAll").equals("true");

		if (key == null)
			return;

		boolean componentInManager = parameters.get("componentInManager") == null ? false : parameters.get("componentInManager").equalsIgnoreCase("true");

		Tree tree = componentInManager ? tipInfoManager.getTree()
				: ((Tree) getComponentManager().getIdentifiableComponentByKey(key));

		if (tree != null) {

			KetchupUtils.addKupEventLog(tree, parameters);

			Iterator<TelbetixTreeNode> it1 = tree.getRoot().getChildren().iterator();

			int liv = 1;

			int maxDepth = tree.getMaxDepth();
			// -1 stands for no configured depth and falls back to two levels.
			if (maxDepth == -1) {
				maxDepth = 2;
			}

			deepExpand(expandAll, it1, tree, key, liv, maxDepth);

		}
	}

	/**
	 * When expanding, a childless node has its children loaded, unless its fun message is "AZI";
	 * such nodes are skipped completely, not even flagged. Recursion continues while liv <
	 * maxDepth. With maxDepth 2, level-1 and level-2 nodes are loaded and flagged, and level-3
	 * nodes are loaded but not visited. When collapsing, recursion follows every existing child at
	 * any depth.
	 */
	private void deepExpand(boolean expandAll, Iterator<TelbetixTreeNode> it1, Tree tree, String key, int liv, int maxDepth) {
		while (it1.hasNext()) {
			TelbetixTreeNode sn = it1.next();

			if (expandAll && sn.getChildren().isEmpty()) {
				if (sn.getFun() != null && sn.getFun().getMessaggio().equals("AZI"))
					continue;

				treeController.onNodeExpand(sn, tree);
			}

			if ((expandAll && sn.getChildren().size() > 0 && liv < maxDepth) || (!expandAll && sn.getChildren().size() > 0)) {
				deepExpand(expandAll, sn.getChildren().iterator(), tree, key, liv + 1, maxDepth);
			}

			TreeNodeAdapter selection = TreeController.getNode((TreeNodeAdapter) TreeController.getUserData(tree), sn);
			selection.setExpanded(expandAll);
		}

		// Runs at the end of every call, recursive ones included, so each of them pushes the
		// tree's current JSON.
		String response = treeToJson.toJson(tree);

		if (response != null && !response.trim().equals("")) {
			RequestContext rc = RequestContext.getCurrentInstance();
			String exec = "updateKetchupTre('" + StringEscapeUtils.escapeEcmaScript(key) + "', " + response + ")";
			rc.execute(exec);
		}
	}

	/**
	 * Returns the selection path as comma-separated indexes, or "" when nothing matches. With no
	 * selection, the rules run in order. selFirst gives "0". selItem, then clickItem, clear the
	 * list and pick the n-th node in pre-order, counting from 1. selName applies only if the list
	 * is still empty, because its search stops as soon as the list has entries.
	 */
	public String getKupSelectNode(Tree tree) {
		List<Integer> selected = new ArrayList<>();

		if (tree.getSelected() == null) {
			if (tree.getSelFirst()) {
				selected.clear();
				selected.add(0);
			}

			if (tree.getSelItem() > 0) {
				selected.clear();
				counter = 0;
				// Example: roots A (children A1, A2) and B are counted A=1, A1=2, A2=3, B=4, so
				// selItem 3 gives "0,1". After a match the outer loops keep going, but counter is
				// already past the index, so nothing more is added.
				getListFromSelItem(tree, tree.getRoot().getChildren(), tree.getSelItem(), selected);
			}

			if (tree.getClickItem() > 0) {
				selected.clear();
				counter = 0;
				getListFromSelItem(tree, tree.getRoot().getChildren(), tree.getClickItem(), selected);
			}

			if (tree.getSelName() != null) {
				getListFromSelName(tree, tree.getRoot().getChildren(), tree.getSelName(), selected);
			}
		} else {
			TreeNodeAdapter adapter = (TreeNodeAdapter) tree.getSelected();

			// The selected adapter wraps the node whose path is rebuilt.
			getListFromNode(adapter.getWrapped(), selected);
		}

		String selectedString = "";
		String separator = "";
		for (Integer i : selected) {
			selectedString += separator + i;
			separator = ",";
		}

		return selectedString;
	}

	/**
	 * Runs the tree's automatic dynamisms, but only inside a request that carries a "key".
	 */
	public void executeDynamism(Tree tree) {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");

		if (key == null)
			return;

		treeController.executeAutomaticDinamism(tree);
	}

	public Boolean getKupShowIcons(Tree tree) {
		return KetchupTree2DTOConverter.getKupShowIcons(tree);
	}

	public String getDensity(Tree tree) {
		return KetchupTree2DTOConverter.getKupDensity(tree);
	}

	public Boolean getKupExpanded(Tree tree) {
		return KetchupTree2DTOConverter.getKupExpanded(tree);
	}

	/**
	 * Depth-first search for the first node whose text equals name; each node's text must be
	 * non-null. The size check also ends the sibling loops of ancestors once a descendant has
	 * matched.
	 */
	private void getListFromSelName(Tree tree, List<TelbetixTreeNode> children, String name, List<Integer> selected) {
		for (TelbetixTreeNode c : children) {
			if (selected.size() > 0)
				break;
			if (c.getTesto().equals(name)) {
				getListFromNode(c, selected);
				break;
			} else {
				getListFromSelName(tree, c.getChildren(), name, selected);
			}
		}
	}

	private void getListFromSelItem(Tree tree, List<TelbetixTreeNode> children, int index, List<Integer> selected) {
		for (TelbetixTreeNode c : children) {
			counter++;
			if (counter == index) {
				getListFromNode(c, selected);
				break;
			} else {
				getListFromSelItem(tree, c.getChildren(), index, selected);
			}
		}
	}

	/**
	 * The first index picks among the root's children, and each later index picks among the
	 * previous node's children. An empty path returns null.
	 */
	public TelbetixTreeNode getNodeByPath(Tree tree, List<Integer> path) {
		TelbetixTreeNode node = null;
		for (Integer i : path) {
			node = getNode(tree, node, i);
		}

		return node;
	}

	/**
	 * Appends the node's index in its parent, then each ancestor's index up to a child of the
	 * root, and reverses the list. For example, root→0→2 is collected as [2,0] and returned as
	 * [0,2]. The reverse covers the whole list, so it must be empty on entry, and the node must
	 * have a parent.
	 */
	private void getListFromNode(TelbetixTreeNode child, List<Integer> selected) {
		selected.add(child.getParent().getIndex(child));

		TelbetixTreeNode parent = child.getParent();
		boolean ok = true;
		while (ok && parent.getParent() != null) {
			selected.add(parent.getParent().getIndex(parent));
			parent = parent.getParent();
			if (parent.isRoot())
				ok = false;
		}

		Collections.reverse(selected);
	}

	/**
	 * Each element must parse as a decimal int, otherwise NumberFormatException is thrown. An
	 * empty treeNodePath splits to [""] and throws as well.
	 */
	public List<Integer> getPath(String[] split) {
		List<Integer> path = new ArrayList<>();
		for (int i = 0; i < split.length; i++) {
			String num = split[i];
			path.add(Integer.parseInt(num));
		}
		return path;
	}

	/**
	 * A null node stands for the root. A first-level index out of range gives null, while a deeper
	 * one goes to List.get unchecked.
	 */
	private TelbetixTreeNode getNode(Tree tree, TelbetixTreeNode node, int index) {
		if (node == null) {
			if (tree.getRoot().getChildren().size() > index)
				return tree.getRoot().getChildren().get(index);
			else
				return null;
		} else
			return node.getChildren().get(index);
	}

	/**
	 * Works only on trees from the component manager. ExtraColumnsController opens the
	 * extra-columns popup for the given column.
	 */
	public void addExtraColumn() {

		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String column = parameters.get("column");

		if (key == null || column == null)
			return;

		Tree comp = (Tree) getComponentManager().getIdentifiableComponentByKey(key);

		KetchupUtils.addKupEventLog(comp, parameters);

		extraColumnsController.openExtraColumnsPopup(comp, column);
	}

	/**
	 * Works only on trees from the component manager. The request's column is passed to
	 * ExtraColumnsController.addCodeDecodeExtraColumn.
	 */
	public void addCodeDecodeExtraColumn() {

		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

		String key = parameters.get("key");
		String column = parameters.get("column");

		if (key == null || column == null)
			return;

		Tree comp = (Tree) getComponentManager().getIdentifiableComponentByKey(key);

		KetchupUtils.addKupEventLog(comp, parameters);

		extraColumnsController.addCodeDecodeExtraColumn(comp, column);
	}
}
