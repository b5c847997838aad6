/*
 * Checks login credentials from a servlet request against the database and builds the matching
 * user along with its inherited groups. authenticate reads the user name and password from form
 * parameters prefixed "login:loginForm:", stores a non-blank logoutURL parameter in the session,
 * and then calls createUser. createUser opens its own EntityManagerFactory for the "webapp" unit
 * and queries AppUser rows matching both name and password. For the first match, it adds the
 * nested-set ancestors of each of the user's groups and returns that user, otherwise null.
 */
package it.zenviro.webapp.authentication;

import com.telbetix.sam2.servlet.telbetix.auth.Group;
import com.telbetix.sam2.servlet.telbetix.auth.User;

import it.zenviro.webapp.authentication.model.impl.AppGroup;
import it.zenviro.webapp.authentication.model.impl.AppUser;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.zennedex.jpa.nestedset.JpaNestedSetManager;
import org.zennedex.jpa.nestedset.Node;

public class AppAuthenticator implements Authenticator {
	
	private static final Logger LOGGER = Logger.getLogger(AppAuthenticator.class.getName());
	
	private static final String CREDENTIAL_CONTEXT = "login:loginForm:";
	private static final String USER = "user";
	private static final String NAME = "name";
	private static final String PASSWORD = "password";
	private static final String PERSISTENCE_UNIT_NAME = "webapp";
	
	/**
	 * For each group returned by getAppGroups, finds its node in the nested-set tree and adds all
	 * ancestor groups to the set returned by getGroups; for example, with groups A > B > C and
	 * membership in C, the set gains B and A.
	 */
	private static void addDipendentGroups(EntityManager em, AppUser appUser) {				
		JpaNestedSetManager jpaNestedSetManager = new JpaNestedSetManager(em);
		
		Set<Group> groups = appUser.getGroups();
		
		for(AppGroup appGroup : appUser.getAppGroups()) {
			Node<AppGroup> nodeAppGroup = jpaNestedSetManager.getNode(appGroup);
			
			groups.addAll(nodeAppGroup.getAncestors()
					.stream()
					.map(toBeTransfomed-> 
						toBeTransfomed.<AppGroup>unwrap())
					.collect(Collectors.toSet()));
		}

	}				
	
	public static User createUser(String userName, String password) {
		
		// Stays null when no row matches or any step throws, so a failed login yields null.
		AppUser appUser = null;
		
		EntityManagerFactory entityManagerFactory = null;
		
		try {
			
			// A new factory is created on every call and closed in finally, so no persistence
			// state is kept between logins.
			entityManagerFactory = Persistence.createEntityManagerFactory(PERSISTENCE_UNIT_NAME);
			EntityManager entityManager = entityManagerFactory.createEntityManager();
		
			CriteriaBuilder cb = entityManager.getCriteriaBuilder();
			
			CriteriaQuery<AppUser> c = cb.createQuery(AppUser.class);
			Root<AppUser> root = c.from(AppUser.class);
			c.select(root);
			c.where(cb.and(cb.equal(root.get(NAME), userName), cb.equal(root.get(PASSWORD), password)));
	
			TypedQuery<AppUser> q = entityManager.createQuery(c);
	
			List<AppUser> appUsers = q.getResultList();	
			
			if(!appUsers.isEmpty()) { // first match becomes the user, enriched with its ancestor groups
				appUser = appUsers.get(0);
				addDipendentGroups(entityManager, appUser);
			}
			
			entityManager.close();
			
		} catch (Exception e) {
			e.printStackTrace();						
		} finally {
			// Runs after success and after a printed exception alike, closing the factory only if
			// its creation succeeded.
			if(null != entityManagerFactory) {
				entityManagerFactory.close();	
			}				
		}
		
		return appUser;
	}
	
	@Override
	public User authenticate(Map<?,?> opts, HttpServletRequest request) {
		
		// The parameter names are "login:loginForm:user" and "login:loginForm:password"; a missing
		// parameter gives null, which is passed to the query as is.
		String user = request.getParameter(CREDENTIAL_CONTEXT + USER);
		String password = request.getParameter(CREDENTIAL_CONTEXT + PASSWORD);
		String logoutURL = request.getParameter("logoutURL");
		// getSession(true) creates a session if none exists, so a failed login still leaves a
		// session behind.
		HttpSession httpSession = request.getSession(true);
		
		// Only a non-blank logoutURL is stored; a blank or absent one leaves any earlier session
		// value in place.
		if(null != logoutURL && !logoutURL.trim().isEmpty()) {
			httpSession.setAttribute("logoutURL", logoutURL);
		}
		
		return createUser(user, password);
	}

}
