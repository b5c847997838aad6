package it.zenviro.webapp.authentication.model.facade;

import it.zenviro.webapp.authentication.model.impl.AppUser;
import it.zenviro.webapp.model.facade.Facade;

import java.util.List;

/**
 * Persistence contract for application users; every lookup and write goes through the user DAO.
 */
public interface UserFacade extends Facade<AppUser, Long> {
	/**
	 * Save a new user
	 * @param user
	 *           Persisting user
	 */
	public void persist(AppUser user);

	/**
	 * Update an existing user
	 * @param user
	 *           user to merge
	 */
	public void merge(AppUser user);

	/**
	 * Remove an existing user
	 * @param user
	 *           user to remove
	 */
	public void remove(AppUser user);

	/**
	 * Return list of users belonger to group
	 * @param group
	 *           group name
	 * @return list of users belonging to group
	 */
	public List<AppUser> findByGroup(String group);

	/**
	 * Find user by OAuth
	 * @param oauth OAuth to look up
	 * @return user owning the OAuth
	 */
	public AppUser findByOAuth(String oauth);

	/**
	 * Esegui la ricerca 
	 * @param 	query	Stringa di ricerca
	 * @return	Lista di utenti corrispondenti al filtro
	 */
	public List<AppUser> findByQuery(String query);
}
