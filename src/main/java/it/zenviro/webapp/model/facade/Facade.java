/*
 * Lookup contract for entities identified by a key of type K.
 */
package it.zenviro.webapp.model.facade;

import it.zenviro.webapp.model.SimpleEntity;

import java.io.Serializable;
import java.util.List;

public interface Facade<T extends SimpleEntity<K>, K extends Comparable<K> & Serializable> {

	T find(K id);

	T findByIdAsString(String id);

	List<T> findAll();

}
