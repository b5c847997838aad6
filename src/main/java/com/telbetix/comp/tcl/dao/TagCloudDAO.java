package com.telbetix.comp.tcl.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.tcl.TagCloud;
import it.zenviro.util.TelbetixID;

/**
 * Data access of the tag cloud component.
 */
public interface TagCloudDAO extends ComponentDAO<TagCloud> {

	/**
	 * Builds a new tag cloud, with a new key, for its FUN (a FUN of this component opened by itself);
	 * the FUN is loaded afterwards.
	 *
	 * @param fun the FUN
	 * @return the tag cloud
	 */
	@Override
	default TagCloud buildComponent(String fun) {
		// Every call draws a fresh key, so two builds for the same FUN give distinct components.
		TagCloud component = new TagCloud();
		component.setKey(TelbetixID.nextUUID());
		component.setFun(fun);
		return component;
	}
}
