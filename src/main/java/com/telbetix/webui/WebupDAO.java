package com.telbetix.webui;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.gui.Webup;

/**
 * The DAO of the Webup, the page that holds the components of a FUN.
 */
public interface WebupDAO extends ComponentDAO<Webup> {
}
