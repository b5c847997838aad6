package com.telbetix.comp.organigram.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.organigram.Organigram;
import it.zenviro.transformer.tree.TelbetixTreeNode;

/**
 * Data access of the organigram component.
 */
public interface OrganigramDAO extends ComponentDAO<Organigram> {

	/**
	 * Expands a node of the organigram, loading its children when needed.
	 *
	 * @param organigram the organigram
	 * @param node       the node
	 */
	void expand(Organigram organigram, TelbetixTreeNode node);
}
