/*
 * Stateless EJB implementing AppGroupDAO over the "webapp" persistence unit, mixing Criteria
 * queries and a named query with a nested-set manager for the group tree. By class default,
 * methods run without a transaction, while addChild, merge and remove, which write, require one.
 * Each tree operation builds a new JpaNestedSetManager on the injected EntityManager. addChild and
 * remove load the AppGroup tree into that manager before looking up the node they change.
 */
package it.zenviro.webapp.authentication.model.dao.impl;

import it.zenviro.webapp.authentication.model.dao.AppGroupDAO;
import it.zenviro.webapp.authentication.model.impl.AppGroup;

import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.zennedex.jpa.nestedset.JpaNestedSetManager;
import org.zennedex.jpa.nestedset.Node;

@Stateless
@Local
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class AppGroupEAO implements AppGroupDAO {	

	@PersistenceContext(unitName = "webapp")
	private EntityManager entityManager;
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Node<AppGroup> addChild(AppGroup parent, AppGroup item) {
		JpaNestedSetManager jpaNestedSetManager = createJpaNestedSetManager();
				
		// The fetched tree is discarded; the call happens on the same manager before getNode, so
		// the parent is looked up after the tree is loaded, and the new child's node is returned.
		jpaNestedSetManager.fetchTree(AppGroup.class);
		
		return jpaNestedSetManager.getNode(parent).addChild(item);
	}
	
	private JpaNestedSetManager createJpaNestedSetManager() {
		return new JpaNestedSetManager(getEntityManager());
	}
	
	@Override
	public Node<AppGroup> fetchTree() {
		// A new manager is built on each call, so the tree is read again every time.
		return createJpaNestedSetManager().fetchTree(AppGroup.class);				
	}		
	
	@Override
	public List<AppGroup> findAll() {
		
		// Selects every AppGroup row with no filter or ordering, so the list order is whatever the
		// database returns.
		CriteriaBuilder cb = entityManager.getCriteriaBuilder();
		
		CriteriaQuery<AppGroup> c = cb.createQuery(AppGroup.class);
		Root<AppGroup> root = c.from(AppGroup.class);
		c.select(root);

		TypedQuery<AppGroup> q = entityManager.createQuery(c);
		
		return q.getResultList();
	}
	
	@Override
	public List<AppGroup> findByName(String name) {
		
		CriteriaBuilder cb = getEntityManager().getCriteriaBuilder();
		
		CriteriaQuery<AppGroup> c = cb.createQuery(AppGroup.class);
		Root<AppGroup> root = c.from(AppGroup.class);
		c.select(root);
		// Exact equality on the name attribute; the list is empty when no group matches.
		c.where(cb.equal(root.get("name"), name));

		TypedQuery<AppGroup> q = getEntityManager().createQuery(c);			
		
		return q.getResultList();
	}
	
	@Override
	public List<AppGroup> findByUserId(Long userId) {
		
		// The named query "AppGroup.findByUserId" must declare a parameter called userId; this
		// method only binds that parameter and runs the query.
		TypedQuery<AppGroup> typedQuery = getEntityManager().createNamedQuery("AppGroup.findByUserId", AppGroup.class);
		
		typedQuery.setParameter("userId", userId);			
		
		return typedQuery.getResultList();
	}	
	
	@Override
	public List<AppGroup> getAnchestors(AppGroup appGroup) {
		JpaNestedSetManager jpaNestedSetManager = createJpaNestedSetManager();				
		
		// Unwraps each ancestor node back to its AppGroup entity; unlike addChild and remove, this
		// method loads no tree first.
		return jpaNestedSetManager.getNode(appGroup).getAncestors().stream().map(v->v.<AppGroup>unwrap()).collect(Collectors.toList());
	}
	
	public EntityManager getEntityManager() {
		return entityManager;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void merge(AppGroup appGroup) {				
		// The managed copy that merge returns is dropped, so a detached argument stays detached
		// after the call.
		getEntityManager().merge(appGroup);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)	
	public void remove(AppGroup item) {		
		// Fetch and delete run in the single transaction that REQUIRED provides, so both work in
		// the same persistence context.
		JpaNestedSetManager jpaNestedSetManager = createJpaNestedSetManager();				
		jpaNestedSetManager.fetchTree(AppGroup.class);
		jpaNestedSetManager.getNode(item).delete();
	}
	
	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

}
