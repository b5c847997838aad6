package com.telbetix.comp.opn.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.opn.OPN;

/**
 * Data access of the OPN component.
 */
public interface OPNDAO extends ComponentDAO<OPN> {
}
