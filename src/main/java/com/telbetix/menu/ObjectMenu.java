/*
 * Wraps one TelbetixObject, fixed at construction, together with a tree root that callers attach
 * later through setRoot. It also exposes two CDI-injected dependencies, a FUNProvider and a
 * FunUtilityDAO lookup, through plain getters.
 */
package com.telbetix.menu;

import com.telbetix.comp.webup.dao.FunUtilityDAO;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class ObjectMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private FUNProvider fp;

	@Inject
	private Instance<FunUtilityDAO> funUtilityDAO;

	private final TelbetixObject telbetixObject;
	/**
	 * Stays null until setRoot is called, so getRoot returns null before then.
	 */
	private TelbetixTreeNode root;

	public ObjectMenu(final TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	/**
	 * @return the fp
	 */

	public FUNProvider getFp() {
		return fp;
	}

	/**
	 * @return the funUtilityDAO
	 */

	public Instance<FunUtilityDAO> getFunUtilityDAO() {
		return funUtilityDAO;
	}

	/**
	 * @return the root
	 */

	public TelbetixTreeNode getRoot() {
		return root;
	}

	/**
	 * @return the telbetixObject
	 */

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public void setRoot(final TelbetixTreeNode root) {
		this.root = root;
	}

}
