/*
 * Loads tree components whose nodes are filled by the service gateway from a fun. reload swaps in
 * a newly loaded root and copies its setup, variables, messages and actions onto the tree, while
 * expand loads one node's children on demand. Each load lifts the first child's children into the
 * node, then recursively evaluates every node's text and code through the tree's expressions.
 */
package com.telbetix.comp.tree.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.tree.Tree;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.util.List;
import java.util.logging.Logger;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

public class TreeDAOTelbetix extends AbstractComponentDAO<Tree> implements TreeDAO {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(TreeDAOTelbetix.class.getName());

	@Inject
	FUNProvider webUpFUNProvider;
	
	/**
	 * Only for non-root nodes with children: the first child is detached and its own children are
	 * appended to the node, flattening one level.
	 */
	private static void adjustTree(TelbetixTreeNode tn) {
		if (null != tn.getParent() && !tn.getChildren().isEmpty()) {
			TelbetixTreeNode fake = (TelbetixTreeNode) tn.getChildren().iterator().next();
			fake.removeFromParent();
			fake.getChildren().forEach(c -> tn.add(c));
		}
	}
	
	@Override
	public void adjustNodeText(Tree tree, TelbetixTreeNode tn) {
		if (tn.getUserObject() != null) {
			tn.prepareText(tree.evaluateExpression(tn.getUserObject().getTesto()), tree.evaluateExpression(tn.getUserObject().getCodice()));
		}
		tn.getChildren().forEach(c -> adjustNodeText(tree, c));
	}

	@Override
	public Tree buildComponent(String fun) {
		Tree tree = new Tree();
		tree.setKey(TelbetixID.nextUUID());
		tree.setRoot(new TelbetixTreeNode());
		tree.getRoot().setFunFromString(fun);
		return tree;
	}
	
	/**
	 * Expands the selected node relaunching fun with its parameters
	 */
	@Override
	public void expand(TelbetixTreeNode telbetixTreeNode, Tree tree) {
		// By Java precedence this reads (dynExpand and no children) or children not yet retrieved
		// or children not cached, so a node whose children were retrieved and are cached is left
		// alone.
		if (tree.isDynExpand() && telbetixTreeNode.getChildCount() == 0 || !telbetixTreeNode.isChildrenRetrieved() || !telbetixTreeNode.isCacheChildren()) {
			LOGGER.fine("Retrieving children nodes as fun");
			if (null != telbetixTreeNode.getFun() && !telbetixTreeNode.getFun().isEmpty()) {
				loadTreeNode(tree, telbetixTreeNode);
			} else {
				LOGGER.severe("No valid fun for tree expansion");
			}
		}
	}

	private Tree loadTreeNode(Tree tree, TelbetixTreeNode tn) {
		getTelbetixServiceGateway().complete(tn);
		adjustTree(tn);
		adjustNodeText(tree, tn);
		return tree;
	}

	@Override
	protected Tree reload(Tree tree, String funToLaunch, Webup webup) {
		tree.setSelected(null);
		tree.setUserData(null);
		tree.setFilter(null);
		tree.setColumnCode(null);
		// A null or blank fun keeps the current root and only re-evaluates its node texts.
		if (null == funToLaunch || funToLaunch.trim().isEmpty()) {
			adjustNodeText(tree, tree.getRoot());
			return tree;
		}
		TelbetixTreeNode newRoot = new TelbetixTreeNode();
		String oldFun = tree.getFun();
		newRoot.setFunFromString(funToLaunch);
		loadTreeNode(tree,newRoot);
		tree.setRoot(newRoot);
		// The previous tree fun, read before the root swap, is written back onto the new root,
		// replacing funToLaunch.
		newRoot.setFunFromString(oldFun);
		applySetup(tree, newRoot.getSetup());
		executeAndLogAssignments(tree, tree, tree.getRoot().getVariables());
		List<TelbeTixMessage> sml = newRoot.getMessages();
		sendMessages(tree, sml);
		tree.setActions(tree.getRoot().getActions());

		return tree;
	}
	
	
	public void setupChanged(@Observes SetupChangedEvent<Tree> event) {
		Tree tree = event.getComp();
		tree.setUserData(null);
		if (tree.getRoot() != null) {
			tree.getRoot().setSetup(tree.getSetup());
		}
	}

	

}
