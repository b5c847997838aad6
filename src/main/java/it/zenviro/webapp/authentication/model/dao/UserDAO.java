/*
 * Data access contract for AppUser entities: lookups by ID, name, group, OAuth value or a
 * caller-supplied query, plus persist, merge and remove; it extends Serializable.
 */
package it.zenviro.webapp.authentication.model.dao;

import it.zenviro.webapp.authentication.model.impl.AppUser;

import java.io.Serializable;
import java.util.List;

public interface UserDAO extends Serializable {

	AppUser find(Long id);

	AppUser findByOAuth(String oauth);
	
	List<AppUser> findByName(String name);

	List<AppUser> findAll();
	
	void persist(AppUser user);
	
	void remove(AppUser user);

	void merge(AppUser user);

	List<AppUser> findByGroup(String name);
	
	List<AppUser> findByQuery(String queryCriteria);
	
}
