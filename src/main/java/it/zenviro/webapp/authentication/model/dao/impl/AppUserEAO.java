/*
 * Stateless EJB implementing UserDAO for AppUser entities over the "webapp" persistence unit. By
 * class default, reads run without a transaction, while persist, merge and remove each require
 * one. Lookups use EntityManager.find, Criteria queries on the name attribute, caller-supplied
 * JPQL, and a join from OAuth records to their user.
 */
package it.zenviro.webapp.authentication.model.dao.impl;

import it.zenviro.webapp.authentication.model.dao.UserDAO;
import it.zenviro.webapp.authentication.model.impl.AppUser;

import java.util.List;
import java.util.logging.Logger;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

@Stateless
@Local
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class AppUserEAO implements UserDAO {
	
	/**
	 * Declared because UserDAO extends Serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	private static final String NAME = "name";
	
	private static final Logger LOGGER = Logger.getLogger(AppGroupEAO.class.getName());
	@PersistenceContext(unitName = "webapp")
	private EntityManager entityManager;

	@Override
	public AppUser find(Long id) {
	    // find returns null when no row has the given ID.
	    return getEntityManager().find(AppUser.class, id);
	}

	@Override
	public List<AppUser> findAll() {
		
		// Selects every AppUser row with no filter or ordering.
		CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
		
		CriteriaQuery<AppUser> c = cb.createQuery(AppUser.class);		
		Root<AppUser> userRoot = c.from(AppUser.class);
		
		c.select(userRoot);
		
		TypedQuery<AppUser> q = getEntityManager().createQuery(c);
			
		return q.getResultList();			
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void persist(AppUser user) {
		getEntityManager().persist(user);				
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void remove(AppUser user) {
		// The user is looked up again by ID so that remove receives a managed instance, since JPA
		// remove rejects detached entities; if no row has the ID, find gives null and remove then
		// throws.
		getEntityManager().remove(getEntityManager().find(AppUser.class, user.getId()));									    				    				
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void merge(AppUser user) {
		// The managed copy that merge returns is dropped, so the caller's object is not made
		// managed by this call.
		getEntityManager().merge(user);
	}
	
	@Override
	public List<AppUser> findByName(String name) {
				
		CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
		
		CriteriaQuery<AppUser> c = cb.createQuery(AppUser.class);
		
		Root<AppUser> userRoot = c.from(AppUser.class);
		
		c.select(userRoot);
		
		// Exact match on the name attribute; the list is empty when none match.
		c.where(cb.equal(userRoot.get(NAME), name));

		TypedQuery<AppUser> q = getEntityManager().createQuery(c);		
		
		return q.getResultList();						
	}
	
	public EntityManager getEntityManager() {
		return entityManager;
	}
	
	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	@Override
	public List<AppUser> findByGroup(String groupName) {
		return null;
	}

	@Override
	public List<AppUser> findByQuery(String query) {
		// Runs the given string as JPQL typed to AppUser; a malformed string makes createQuery
		// throw IllegalArgumentException.
		TypedQuery<AppUser> q = getEntityManager().createQuery(query, AppUser.class);
		return q.getResultList();	
	}
	
	@Override
	public AppUser findByOAuth(String oauth) {
		
		AppUser appUser = null;
				
		try {
	
			// The OAuth value is bound as its bytes in the default charset, so it is compared as a
			// byte array. No match throws NoResultException, caught below to return null, while
			// several matches throw NonUniqueResultException, which is not caught.
			appUser = getEntityManager().createQuery("SELECT u FROM OAuth oa JOIN oa.appUser u WHERE oa.OAuth=:oauth", AppUser.class)
								 .setParameter("oauth", oauth.getBytes())
								 .getSingleResult();
		
		} catch(NoResultException noResultException) {
			// Logs only the exception message as a warning, and the method then returns null.
			LOGGER.warning(noResultException.getMessage());
		}
				
		return appUser;
	}
}
