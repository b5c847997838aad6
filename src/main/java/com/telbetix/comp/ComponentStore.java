package com.telbetix.comp;

import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;

/**
 * Keeps, for the session, the table of the component that the user asked to download, until the
 * download servlet sends it.
 */
@SessionScoped
public class ComponentStore implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until a table is set. Only one table is kept per session, so storing a new one replaces
	 * any table not yet sent.
	 */
	private TelbetixTable telbetixTableCache;

	public TelbetixTable getTelbetixTableCache() {
		return telbetixTableCache;
	}

	public void setTelbetixTableCache(TelbetixTable telbetixTableCache) {
		this.telbetixTableCache = telbetixTableCache;
	}
}
