/*
 * Implements the user facade by passing each call to the injected UserDAO, always read through
 * getUserDAO so a DAO given to setUserDAO is used as well. Only persist adds logic of its own: it
 * checks names before saving.
 */
package it.zenviro.webapp.authentication.model.facade.impl;

import it.zenviro.webapp.authentication.model.dao.UserDAO;
import it.zenviro.webapp.authentication.model.facade.UserFacade;
import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.model.ApplicationException;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;

/**
 * User facades
 */
public class UserFacadeImpl implements UserFacade, Serializable {
	private static final long serialVersionUID = 1L;
	private @Inject UserDAO userDAO;

	@Override
	public AppUser find(Long id) {
		return getUserDAO().find(id);
	}

	@Override
	public AppUser findByIdAsString(String id) {
		// The string must parse as a decimal long, so "42" looks up id 42, while a non-numeric
		// value throws NumberFormatException before the DAO is reached.
		return getUserDAO().find(Long.valueOf(id));
	}

	@Override
	public List<AppUser> findByGroup(String group) {
		return getUserDAO().findByGroup(group);
	}

	@Override
	public List<AppUser> findAll() {
		return getUserDAO().findAll();
	}

	/**
	 * @return the userDAO
	 */
	public UserDAO getUserDAO() {
		return userDAO;
	}

	/**
	 * @param userDAO the userDAO to set
	 */
	public void setUserDAO(UserDAO userDAO) {
		this.userDAO = userDAO;
	}

	@Override
	public void persist(AppUser user) {
		// If any stored user already has this name, an ApplicationException is thrown and nothing
		// is persisted.
		if (getUserDAO().findByName(user.getName()).size() > 0 ) {
			throw new ApplicationException("User \"" + user.getName() + "\" already in use");
		}
		getUserDAO().persist(user);
	}

	@Override
	public void merge(AppUser user) {
		getUserDAO().merge(user);
	}

	@Override
	public void remove(AppUser user) {
		getUserDAO().remove(user);
	}

	@Override
	public List<AppUser> findByQuery(String query) {
		return getUserDAO().findByQuery(query);
	}

	@Override
	public AppUser findByOAuth(String oauth) {
		return getUserDAO().findByOAuth(oauth);
	}
}
