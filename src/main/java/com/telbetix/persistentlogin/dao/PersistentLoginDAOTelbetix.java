/*
 * Stores remember-me logins through JPA, keyed by username, serie and token. A login is created
 * from the user's credentials and a fresh cookie, and validated by an exact key lookup. It is
 * rotated by deleting the old cookie's row and saving its credentials again under a new token in
 * the same serie. Writing methods run in a required transaction; the rest only join one if
 * present.
 */
package com.telbetix.persistentlogin.dao;

import com.telbetix.annotation.PersistentLoginEM;
import com.telbetix.persistentlogin.LoginCookie;
import com.telbetix.persistentlogin.PersistentLogin;
import com.telbetix.persistentlogin.PersistentLoginKey;
import com.telbetix.persistentlogin.PersistentLoginUtils;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

@Stateless
@TransactionAttribute(TransactionAttributeType.SUPPORTS)
public class PersistentLoginDAOTelbetix implements PersistentLoginDAO {
      
    @Inject
    @PersistentLoginEM
    private EntityManager entityManager;

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }
    
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public LoginCookie generateNewCookie(LoginCookie oldCookie) {
        LoginCookie newCookie = null;
        try {
            // The old row is read before it is removed because save copies its environment,
            // password, module, provider and system into the new row.
            PersistentLogin oldLogin = find(oldCookie);
            remove(PersistentLoginUtils.fromCookieToPersistentLogin(oldCookie));
            newCookie = PersistentLoginUtils.getNewCookie(oldCookie);
            save(newCookie, oldLogin);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(PersistentLoginDAOTelbetix.class.getName()).log(Level.SEVERE, null, ex);
        }
        return newCookie;
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void remove(PersistentLogin login) {
        if (login != null) {
            // EntityManager.remove needs a managed entity, so the row is first looked up by its
            // full key. A null login or a missing row is ignored.
            PersistentLogin stored = getEntityManager().find(PersistentLogin.class, login.getLoginKey());
            if (stored != null) {
                getEntityManager().remove(stored);
            }
        }
    }

    /**
     * The persistent logins of a user, or all of them when no user is given.
     */
    @Override
    public List<PersistentLogin> findByUsername(String username) {
        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
        CriteriaQuery<PersistentLogin> q = cb.createQuery(PersistentLogin.class);
        Root<PersistentLogin> pl = q.from(PersistentLogin.class);
        q.select(pl);
        // Blank names count as missing, and the name is trimmed, so " bob " matches rows for
        // "bob".
        if (username != null && !username.trim().isEmpty()) {
            q.where(cb.equal(pl.get("loginKey").get("username"), username.trim()));
        }
        return getEntityManager().createQuery(q).getResultList();
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void remove(LoginCookie oldCookie) {
        // Deletes every row in the cookie's serie for that user, whatever its token, so all tokens
        // of that series go at once. Query results are managed, so they can be removed directly.
        List<PersistentLogin> loginList = findBySerieAndUsername(oldCookie.getSerie(), oldCookie.getUsername());
        for (PersistentLogin login : loginList) {
            getEntityManager().remove(login);
        }
    }

    private List<PersistentLogin> findBySerieAndUsername(String serie, String username) {
        CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
        CriteriaQuery q = cb.createQuery(PersistentLogin.class);
        Root<PersistentLogin> pl = q.from(PersistentLogin.class);
        // Predicates passed together to where are combined with AND, so a row must match both
        // username and serie.
        q.select(pl).where(new Predicate[]{
                cb.equal(pl.get("loginKey").get("username"), username),
                cb.equal(pl.get("loginKey").get("serie"), serie)});
        TypedQuery<PersistentLogin> tq = getEntityManager().createQuery(q);
        return tq.getResultList();

    }

    @Override
    public PersistentLogin find(LoginCookie oldCookie) {
        PersistentLoginKey key = new PersistentLoginKey();
        key.setSerie(oldCookie.getSerie());
        key.setToken(oldCookie.getToken());
        key.setUsername(oldCookie.getUsername());
        return getEntityManager().find(PersistentLogin.class, key);
    }

    @Override
    public LoginCookie find(String token, String serie, String username) {
        PersistentLoginKey key = new PersistentLoginKey();
        key.setSerie(serie);
        key.setToken(token);
        key.setUsername(username);
        PersistentLogin login = getEntityManager().find(PersistentLogin.class, key);
        // TO DO
        return null;
    }

    /**
     * The new row's key comes from the rotated cookie and the rest of its data from oldLogin,
     * which must not be null.
     */
    private void save(LoginCookie newCookie, PersistentLogin oldLogin) throws NoSuchAlgorithmException {
        PersistentLogin login = new PersistentLogin();
        login.getLoginKey().setSerie(newCookie.getSerie());
        login.getLoginKey().setToken(newCookie.getToken());
        login.getLoginKey().setUsername(newCookie.getUsername());
        login.setEnvironment(oldLogin.getEnvironment());
        login.setPassword(oldLogin.getPassword());
        login.setLoginModule(oldLogin.getLoginModule());
        login.setProvider(oldLogin.getProvider());
        login.setSystem(oldLogin.getSystem());
        
        getEntityManager().persist(login);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public LoginCookie generateNewCookie(String username, String password, String environment, String module, String system, String provider, LoginCookie oldCookie) {

        LoginCookie newCookie;
        // A cookie with serie, token and username all set keeps its serie and username and gets a
        // new token, and the username argument is not used. Otherwise a new serie is started for
        // username.
        if (oldCookie != null && oldCookie.getSerie() != null && oldCookie.getToken() != null && oldCookie.getUsername() != null) {
            newCookie = PersistentLoginUtils.getNewCookie(oldCookie);
        } else {
            newCookie = PersistentLoginUtils.getNewCookie(username);
        }
        

        PersistentLogin login = new PersistentLogin();
        PersistentLoginKey key = new PersistentLoginKey();
        login.setLoginKey(key);
        login.setEnvironment(environment);
        login.setLoginModule(module);
        login.setPassword(password);
        login.setProvider(provider);
        login.setSystem(system);
        
        key.setToken(newCookie.getToken());
        key.setSerie(newCookie.getSerie());
        key.setUsername(newCookie.getUsername());
        
        getEntityManager().persist(login);
        
        return newCookie;
    }

    @Override
    public boolean isValidCookie(LoginCookie oldCookie) {
        // A cookie is valid only while a row with its exact username, serie and token exists, so
        // after rotation the old token no longer passes.
        return find(oldCookie)!= null;
    }

}
