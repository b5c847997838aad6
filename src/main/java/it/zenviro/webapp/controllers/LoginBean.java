package it.zenviro.webapp.controllers;

import com.telbetix.sam2.servlet.telbetix.auth.User;

import it.zenviro.webapp.authentication.model.LoggedUser;
import it.zenviro.webapp.authentication.model.LoggedUserName;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.inject.Produces;
import javax.faces.context.FacesContext;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Questa classe si occupa di fare il binding dell'utente autenticato dal
 * servlet filter ed offrire le informazioni relative.
 * 
 */

@SessionScoped
public class LoginBean implements Serializable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @return nome utente dall'utente autenticato
	 */
	@Produces
	@LoggedUserName
	@Named("loggedInUserName")
	public String getLoginUserName() {
		// Stays null when no user is bound to the session.
		String userName = null;
		User loginUser = getLoggedInUser();
		if (loginUser != null) {
			return loginUser.getName();
		}
		return userName;
	}

	/**
	 * Produce l'user autenticato.
	 * 
	 * Usare in questo modo:
	 * 
	 * @Inject
	 * @LoggedUser private User user;
	 * 
	 * @Inject @LoggedUserName private String userName;
	 * 
	 */
	@Produces
	@LoggedUser
	@Named
	public User getLoggedInUser() {
		// getSession() creates a session when none exists, so the lookup below always has a
		// session to read.
		HttpSession httpSession = ((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
				.getRequest()).getSession();
		// Null until the servlet filter stores the authenticated user under this key; any other
		// type stored there fails the cast.
		return (User) httpSession.getAttribute("it.zenviro.sam2.telbetix.AUTHENTICATED_USER_KEY");
	}
}
