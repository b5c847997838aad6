package com.telbetix.comp.atm.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.atm.ActivityTimeline;

/**
 * Data access of the activity timeline component.
 */
public interface ActivityTimelineDAO extends ComponentDAO<ActivityTimeline> {
}
