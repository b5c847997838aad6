package com.telbetix.comp.timeline.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.timeline.Timeline;

/**
 * Data access of the timeline component.
 */
public interface TimelineDAO extends ComponentDAO<Timeline> {
}
