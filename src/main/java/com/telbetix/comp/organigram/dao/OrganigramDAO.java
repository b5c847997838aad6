package com.telbetix.comp.organigram.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.organigram.Organigram;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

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

	/**
	 * Builds a new organigram, with a new key, for its FUN (a FUN of this component opened by itself);
	 * the FUN is loaded afterwards.
	 *
	 * @param fun the FUN
	 * @return the organigram
	 */
	@Override
	default Organigram buildComponent(String fun) {
		Organigram component = new Organigram();
		// A new key is drawn on every call, so two organigrams built for the same FUN are distinct
		// components.
		component.setKey(TelbetixID.nextUUID());
		component.setFun(fun);
		return component;
	}
}
