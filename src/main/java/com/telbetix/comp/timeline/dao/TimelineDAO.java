package com.telbetix.comp.timeline.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.timeline.Timeline;
import it.zenviro.util.TelbetixID;

/**
 * Data access of the timeline component.
 */
public interface TimelineDAO extends ComponentDAO<Timeline> {

	/**
	 * Builds a new timeline, with a new key, for its FUN (a FUN of this component opened by itself);
	 * the FUN is loaded afterwards.
	 *
	 * @param fun the FUN
	 * @return the timeline
	 */
	@Override
	default Timeline buildComponent(String fun) {
		// Each call draws a fresh key, so two builds for the same FUN give two distinct timelines.
		Timeline component = new Timeline();
		component.setKey(TelbetixID.nextUUID());
		component.setFun(fun);
		return component;
	}
}
