/*
 * Builds an activity timeline from a FUN and fills it with the tree that the FUN returns, through
 * the tree base DAO.
 */
package com.telbetix.comp.atm.dao;

import com.telbetix.comp.api.TelbetixTreeNodeDAO;

import it.zenviro.comp.atm.ActivityTimeline;
import it.zenviro.comp.gui.Webup;
import it.zenviro.util.TelbetixID;

/**
 * Loads the activities of an activity timeline from its FUN.
 */
public class ActivityTimelineDAOTelbetix extends TelbetixTreeNodeDAO<ActivityTimeline> implements ActivityTimelineDAO {

	private static final long serialVersionUID = 1L;

	@Override
	public ActivityTimeline buildComponent(String fun) {
		ActivityTimeline activityTimeline = new ActivityTimeline();
		// Each build gets a new key from TelbetixID.
		activityTimeline.setKey(TelbetixID.nextUUID());
		activityTimeline.setFun(fun);
		return activityTimeline;
	}

	@Override
	protected ActivityTimeline reload(ActivityTimeline activityTimeline, String funToLaunch, Webup webup) {
		// The webup argument is not used; only the FUN decides the content.
		return loadTreeComponent(activityTimeline, funToLaunch);
	}
}
