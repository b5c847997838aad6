/*
 * Gives pages the logged-in user, injected through the LoggedUser qualifier, as an editable
 * AppUser, and save writes the edits back through the user facade's merge.
 */
package it.zenviro.webapp.controllers;

import com.telbetix.sam2.servlet.telbetix.auth.User;

import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.authentication.model.facade.UserFacade;
import it.zenviro.webapp.authentication.model.impl.AppUser;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named
@SessionScoped
public class AppProfileController implements Serializable {
	private static final long serialVersionUID = 1L;
	@Inject @LoggedUser
	private User user;
	@Inject
	private UserFacade userFacade;

	public UserFacade getUserFacade() {
		return userFacade;
	}

	public void setUserFacade(UserFacade userFacade) {
		this.userFacade = userFacade;
	}

	public AppUser getUser() {
		// The injected User must be an AppUser, or this cast throws ClassCastException.
		return (AppUser) user;
	}

	public void save() {
		userFacade.merge((AppUser) user);
	}
}
