/*
 * Component DAO contract for trees that adds on-demand expansion of a single node and
 * recomputation of node text over a subtree.
 */
package com.telbetix.comp.tree.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.tree.Tree;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

public interface TreeDAO extends Serializable, ComponentDAO<Tree> {
  void expand(Tree tree, TelbetixTreeNode telbetixTreeNode);

  void adjustNodeText(Tree tree, TelbetixTreeNode root);
}
