/*
 * Loads, expands and refreshes tree components through the service gateway. reload builds a new
 * root for the fun to launch, loads it via loadTreeNode, installs it on the tree, then applies its
 * setup, variables, messages and actions. expand loads a node's children on demand through the
 * same loadTreeNode path. Each load ends with adjustNodeText, which walks the subtree and rebuilds
 * each node's text from the tree's evaluated expressions.
 */
package com.telbetix.comp.tree.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.service.GatewayFunRequest;

import it.zenviro.comp.tree.Tree;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

import java.util.List;
import java.util.logging.Logger;

public class TreeDAOTelbetix extends AbstractComponentDAO<Tree> implements TreeDAO {
  private static final long     serialVersionUID = 1L;
  private static final Logger   LOGGER           = Logger.getLogger(TreeDAOTelbetix.class.getName());

  @Override
  public void adjustNodeText(Tree tree, TelbetixTreeNode tn) {
    // A node without a user object keeps its text, but its children are still visited; recursion
    // goes as deep as the subtree.
    if (tn.getUserObject() != null)
      tn.prepareText(tree.evaluateExpression(tn.getUserObject().getTesto()), tree.evaluateExpression(tn.getUserObject().getCodice()));
    tn.getChildren().forEach(c -> adjustNodeText(tree, c));
  }

  /**
   * Recomputes the display text of the node and its subtree, and keeps on the tree the gateway
   * request that loaded it (null when the node was not loaded by a request).
   */
  public void adjustNodeTextAndSaveRequest(Tree tree, TelbetixTreeNode tn, GatewayFunRequest request) {
    adjustNodeText(tree, tn);
    tn.setGatewayFunRequest(request);
  }

  /**
   * this method is needed to transform following structures: r1->n1->n2 into
   * r1->n2
   *
   * @param tn root or parent node
   */
  private static void adjustTree(TelbetixTreeNode tn) {
    // Only nodes with a parent are flattened. The fresh root built in reload has no parent, so its
    // first child is left in place.
    if (null != tn.getParent()) {
      if (!tn.getChildren().isEmpty()) { // we check if the expanded node has a child
        // The wrapper is detached from tn first, then its children are moved under tn, after any
        // other children tn already has.
        TelbetixTreeNode fake = tn.getChildren().iterator().next(); // this is the root node
        fake.removeFromParent();
        fake.getChildren().forEach(c -> tn.add(c));
      }
    }
  }

  private static void applySetupTree(Tree comp, Setup setup) {
    // Each of the TRE and ACC blocks merges into the existing group when the component already has
    // it; otherwise the whole incoming setup replaces the component's setup. Example: with an
    // existing TRE group but no ACC group, and incoming TRE and ACC, TRE keys are merged first,
    // then the ACC block replaces the whole setup with the incoming one.
    if (setup != null 
        && !setup.isEmpty() 
        && setup.getAttributes(SetupKey.TRE) != null) {
      if(comp.getSetup() != null &&
         comp.getSetup().getAttributes(SetupKey.TRE) != null)
        comp.getSetup().getAttributes(SetupKey.TRE).putAll(setup.getAttributes(SetupKey.TRE));
      else
        comp.setSetup(setup);
    }
    if (setup != null 
        && !setup.isEmpty()
        && setup.getAttributes(SetupKey.ACC) != null) {
    	if(comp.getSetup() != null &&
    	   comp.getSetup().getAttributes(SetupKey.ACC) != null)
    		comp.getSetup().getAttributes(SetupKey.ACC).putAll(setup.getAttributes(SetupKey.ACC));
    	else
    		comp.setSetup(setup);
    }
  }

  @Override
  public void applySetup(Tree comp, Setup setup) {
    applySetupTree(comp, setup);
  }

  @Override
  public Tree buildComponent(String f) {
    Tree c = new Tree();
    c.setKey(TelbetixID.nextUUID());
    c.setRoot(new TelbetixTreeNode());
    c.getRoot().setFun(f);
    return c;
  }

  @Override
  public void expand(Tree tree, TelbetixTreeNode telbetixTreeNode) {
    // Children are fetched when a dynamically expanded node has none, when they were never
    // retrieved, or when the node does not cache them. A node with cacheChildren false therefore
    // reloads on every expand.
    if ((tree.isDynExpand() && telbetixTreeNode.getChildCount() == 0)
        || ! telbetixTreeNode.isChildrenRetrieved()
        || ! telbetixTreeNode.isCacheChildren()) {
      LOGGER.fine("Retrieving children nodes as fun");
      if (null != telbetixTreeNode.getFun() && !telbetixTreeNode.getFun().isEmpty()) {
        loadTreeNode(tree, telbetixTreeNode);
      } else
        LOGGER.severe("No valid fun for tree expansion");
    }
  }

  /**
   * Order matters: the gateway completes the node first, then the wrapper level is removed, and
   * the text is computed on the final structure.
   */
  private Tree loadTreeNode(Tree tree, TelbetixTreeNode tn) {
    getTelbetixServiceGateway().complete(tn);
    adjustTree(tn);
    adjustNodeText(tree, tn);
    return tree;
  }

  @Override
  protected Tree reload(Tree tree, String funToLaunch) {
    if (null != funToLaunch && ! funToLaunch.trim().isEmpty()) {
      TelbetixTreeNode newRoot = new TelbetixTreeNode();
      // The node is loaded with funToLaunch, then the fun read from the tree before the root
      // changed is put back on the new root.
      String oldFun =tree.getFun();
      newRoot.setFun(funToLaunch);
      tree.setTitle(resolveExpression(tree, tree.getOTitle()));
      loadTreeNode(tree, newRoot);
      tree.setRoot(newRoot);
      newRoot.setFun(oldFun);
      applySetup(tree, newRoot.getSetup());
      // Variables, and later actions, are read from tree.getRoot(), which at this point is
      // newRoot.
      if (tree.getRoot().getVariables() != null)
        tree.executeAssignments(tree.getRoot().getVariables());
      List<TelbeTixMessage> sml = newRoot.getMessages();
      sendMessages(tree, sml);
      tree.setActions(tree.getRoot().getActions());      
    } else
      adjustNodeText(tree, tree.getRoot());
    return tree;
  }
}
