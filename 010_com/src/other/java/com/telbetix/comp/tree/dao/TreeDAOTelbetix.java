/*
 * Builds, resets and reloads tree components whose nodes come from a gateway function call. reload
 * first clears the tree's view state. It then replaces the root with the node loaded for the
 * requested function and applies that node's setup, variable assignments, messages and actions in
 * that order. With a blank function it only adjusts the text of the existing root. setupChanged
 * reacts to setup events by recomputing the view mode, clearing user data and pushing the new
 * setup onto the root.
 */
package com.telbetix.comp.tree.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;
import com.telbetix.service.GatewayFunRequest;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.tree.Tree;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import javax.enterprise.event.Observes;
import javax.inject.Inject;

/***
 * treedao che usa il gateway a.k.a.Telbetix
 * 
 */
public class TreeDAOTelbetix extends TelbetixTreeNodeDAO<Tree> implements TreeDAO {
	private static final long serialVersionUID = 1L;
	
	@Inject
	FUNProvider webUpFUNProvider;
	
	@Override
	public Tree buildComponent(String fun) {
		Tree tree = this.getComponentBuilder().buildComponent(Tree.class);
		tree.setRoot(new TelbetixTreeNode());
		tree.getRoot().setFunFromString(fun);
		return tree;
	}
	
	@Override
	public void reset(Tree comp) {
		super.reset(comp);
		comp.setSelected(null);
		comp.setUserData(null);
		comp.setFilter(null);
		comp.setColumnCode(null);
		comp.setKupLoaded(false);
	}

	 
	@Override
	protected Tree reload(Tree tree, String funToLaunch, Webup webup) {
		reset(tree);
		if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {
			// The function is read before the root is replaced, so the new root keeps the tree's
			// function rather than the one just launched.
			String oldFun = tree.getFun();
			TelbetixTreeNode newRoot = loadTreeNode(tree, funToLaunch);
			tree.setRoot(newRoot);
			// conservo la fun originale
			newRoot.setFunFromString(oldFun);
			// applico setup
			applySetup(tree, newRoot.getSetup());
			//applico assegnazioni
			executeAndLogAssignments(tree, tree, tree.getRoot().getVariables());
			// mostro messaggi, se ci sono
			sendMessages(tree, newRoot.getMessages());
			// aggiungo bottoni
			tree.setActions(tree.getRoot().getActions());
		} else
			adjustNodeTextAndSaveRequest((TelbetixTreeNodeDataComponent) tree, tree.getRoot(), (GatewayFunRequest)null);
		return tree;
	}
	
	public void setupChanged(@Observes SetupChangedEvent<Tree> event) {
		Tree tree = event.getComp();
		tree.recalculateCompViewModeIfForceKetchup();	
		tree.setUserData(null);
		
		// A tree without a root only gets its view mode and user data updated.
		if (tree.getRoot()!=null)
			tree.getRoot().setSetup(tree.getSetup());
	}
	
}
