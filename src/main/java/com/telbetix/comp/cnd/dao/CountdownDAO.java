package com.telbetix.comp.cnd.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.cdn.Countdown;

/**
 * Data access of the countdown component.
 */
public interface CountdownDAO extends ComponentDAO<Countdown> {
}
