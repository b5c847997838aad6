package com.telbetix.comp.fbk.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.fbk.FBK;

/**
 * Data access of the feedback (FBK) component.
 */
public interface FBKDAO extends ComponentDAO<FBK> {
}
