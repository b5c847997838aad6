/*
 * Stand-in for the outside JPA nested-set library that no registry serves: a small working
 * replacement holding only what the program calls.
 */
package org.zennedex.jpa.nestedset;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.zennedex.jpa.nestedset.annotations.LeftColumn;
import org.zennedex.jpa.nestedset.annotations.LevelColumn;
import org.zennedex.jpa.nestedset.annotations.RightColumn;
import org.zennedex.jpa.nestedset.annotations.RootColumn;

/**
 * Reads and changes trees of {@link NodeInfo} entities stored as nested sets through one
 * EntityManager. A node's descendants have left and right values strictly between its own; nodes
 * that share a root value belong to the same tree. Changes need an active transaction.
 */
public class JpaNestedSetManager {

	private final EntityManager entityManager;

	/** Nodes handed out by this manager, by entity class and id. */
	private final Map<String, Node<?>> nodes = new HashMap<>();

	private final Map<Class<?>, Config> configs = new HashMap<>();

	public JpaNestedSetManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	/**
	 * Loads a whole tree of the given class: the one whose root (left value 1) has the lowest root
	 * value.
	 *
	 * @return the root node, with all descendants loaded; null when the class has no tree
	 */
	public <T extends NodeInfo> Node<T> fetchTree(Class<T> clazz) {
		Config c = config(clazz);
		List<T> roots = entityManager
				.createQuery("SELECT n FROM " + c.entity + " n WHERE n." + c.left + " = 1"
						+ (c.root == null ? "" : " ORDER BY n." + c.root), clazz)
				.setMaxResults(1).getResultList();
		if (roots.isEmpty()) {
			return null;
		}
		T rootEntity = roots.get(0);
		TypedQuery<T> q = entityManager.createQuery("SELECT n FROM " + c.entity + " n WHERE " + sameTree(c, rootEntity)
				+ "n." + c.left + " >= :l AND n." + c.right + " <= :r ORDER BY n." + c.left, clazz);
		setTree(q, c, rootEntity);
		q.setParameter("l", rootEntity.getLeftValue()).setParameter("r", rootEntity.getRightValue());
		Node<T> root = null;
		Deque<Node<T>> path = new ArrayDeque<>();
		for (T entity : q.getResultList()) {
			while (!path.isEmpty() && path.peek().unwrap().getRightValue() < entity.getLeftValue()) {
				path.pop();
			}
			Node<T> node = register(entity);
			node.setLoadedChildren(new ArrayList<>());
			if (path.isEmpty()) {
				root = node;
			} else {
				node.setParent(path.peek());
				path.peek().getChildren().add(node);
			}
			path.push(node);
		}
		return root;
	}

	/**
	 * The node of a stored entity; the entity is looked up by its id when it is not managed by this
	 * manager's EntityManager.
	 */
	@SuppressWarnings("unchecked")
	public <T extends NodeInfo> Node<T> getNode(T entity) {
		Object id = entityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
		if (id == null) {
			throw new IllegalArgumentException("Not a stored node: " + entity);
		}
		Node<T> node = (Node<T>) nodes.get(key(entity.getClass(), id));
		if (node == null) {
			T managed = entityManager.contains(entity) ? entity : (T) entityManager.find(entity.getClass(), id);
			if (managed == null) {
				throw new IllegalArgumentException("Not a stored node: " + entity);
			}
			node = register(managed);
		}
		return node;
	}

	<T extends NodeInfo> List<Node<T>> findChildren(Node<T> parent) {
		T p = parent.unwrap();
		List<Node<T>> children = new ArrayList<>();
		for (T entity : findBetween(p, " AND n.%s = " + (p.getLevel() + 1), false)) {
			Node<T> child = register(entity);
			child.setParent(parent);
			children.add(child);
		}
		return children;
	}

	<T extends NodeInfo> List<Node<T>> findAncestors(Node<T> node) {
		List<Node<T>> ancestors = new ArrayList<>();
		for (T entity : findBetween(node.unwrap(), "", true)) {
			ancestors.add(register(entity));
		}
		return ancestors;
	}

	/**
	 * Makes room after the parent's last child, then stores the child there.
	 */
	<T extends NodeInfo> Node<T> insertChild(Node<T> parent, T child) {
		T p = parent.unwrap();
		int at = p.getRightValue();
		shift(p, at, 2);
		child.setLeftValue(at);
		child.setRightValue(at + 1);
		child.setLevel(p.getLevel() + 1);
		child.setRootValue(p.getRootValue());
		entityManager.persist(child);
		Node<T> node = register(child);
		node.setParent(parent);
		node.setLoadedChildren(new ArrayList<>());
		if (parent.hasLoadedChildren()) {
			parent.getChildren().add(node);
		}
		return node;
	}

	/**
	 * Removes the node with all its descendants and closes the gap they leave.
	 */
	<T extends NodeInfo> void delete(Node<T> node) {
		T n = node.unwrap();
		int width = n.getRightValue() - n.getLeftValue() + 1;
		entityManager.flush();
		for (T entity : findBetween(n, "", false)) {
			forget(entity);
			entityManager.remove(entity);
		}
		forget(n);
		entityManager.remove(n);
		if (node.getParent() != null && node.getParent().hasLoadedChildren()) {
			node.getParent().getChildren().remove(node);
		}
		shift(n, n.getRightValue() + 1, -width);
	}

	/**
	 * Moves the left and right values from the given value on by delta, in the database and in the
	 * nodes held here.
	 */
	private void shift(NodeInfo inTree, int from, int delta) {
		Config c = config(inTree.getClass());
		entityManager.flush();
		for (String column : new String[] { c.right, c.left }) {
			Query q = entityManager.createQuery("UPDATE " + c.entity + " n SET n." + column + " = n."
					+ column + " + :delta WHERE " + sameTree(c, inTree) + "n." + column + " >= :from");
			setTree(q, c, inTree);
			q.setParameter("delta", delta).setParameter("from", from).executeUpdate();
		}
		for (Node<?> held : nodes.values()) {
			NodeInfo e = held.unwrap();
			if (e.getClass() == inTree.getClass() && Objects.equals(e.getRootValue(), inTree.getRootValue())) {
				if (e.getRightValue() >= from) {
					e.setRightValue(e.getRightValue() + delta);
				}
				if (e.getLeftValue() >= from) {
					e.setLeftValue(e.getLeftValue() + delta);
				}
			}
		}
	}

	/**
	 * Entities of the node's tree strictly inside its bounds (or, for ancestors, strictly around
	 * them), ordered by left value.
	 */
	@SuppressWarnings("unchecked")
	private <T extends NodeInfo> List<T> findBetween(T node, String extra, boolean around) {
		Config c = config(node.getClass());
		String bounds = around ? "n." + c.left + " < :l AND n." + c.right + " > :r"
				: "n." + c.left + " > :l AND n." + c.right + " < :r";
		TypedQuery<T> q = (TypedQuery<T>) entityManager.createQuery("SELECT n FROM " + c.entity + " n WHERE "
				+ sameTree(c, node) + bounds + String.format(extra, c.level) + " ORDER BY n." + c.left, node.getClass());
		setTree(q, c, node);
		q.setParameter("l", node.getLeftValue()).setParameter("r", node.getRightValue());
		return q.getResultList();
	}

	private static String sameTree(Config c, NodeInfo node) {
		if (c.root == null) {
			return "";
		}
		return node.getRootValue() == null ? "n." + c.root + " IS NULL AND " : "n." + c.root + " = :root AND ";
	}

	private static void setTree(Query q, Config c, NodeInfo node) {
		if (c.root != null && node.getRootValue() != null) {
			q.setParameter("root", node.getRootValue());
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends NodeInfo> Node<T> register(T entity) {
		Object id = entityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
		return (Node<T>) nodes.computeIfAbsent(key(entity.getClass(), id), k -> new Node<>(this, entity));
	}

	private void forget(NodeInfo entity) {
		Object id = entityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
		nodes.remove(key(entity.getClass(), id));
	}

	private static String key(Class<?> clazz, Object id) {
		return clazz.getName() + '#' + id;
	}

	private Config config(Class<?> clazz) {
		return configs.computeIfAbsent(clazz, k -> new Config(entityManager.getMetamodel().entity(k).getName(), k));
	}

	/** Entity name and the attributes that hold the tree values of one entity class. */
	private static final class Config {
		final String entity;
		final String left;
		final String right;
		final String level;
		final String root;

		Config(String entity, Class<?> clazz) {
			this.entity = entity;
			this.left = attribute(clazz, LeftColumn.class);
			this.right = attribute(clazz, RightColumn.class);
			this.level = attribute(clazz, LevelColumn.class);
			this.root = attribute(clazz, RootColumn.class);
			if (left == null || right == null || level == null) {
				throw new IllegalArgumentException(clazz + " has no left, right or level column");
			}
		}

		private static String attribute(Class<?> clazz, Class<? extends Annotation> annotation) {
			for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.isAnnotationPresent(annotation)) {
						return f.getName();
					}
				}
			}
			return null;
		}
	}

}
