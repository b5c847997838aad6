package it.zenviro.webapp.model;

import java.io.Serializable;

/**
 * This interface represent the entity 'template'. Every model class implements
 * this interface.
 * 
 * The main purpose is to identify the object with its ID and a label
 * representing a sort of description o the object itself.
 * 
 * @param <K>
 *            must implements <code>Comparable<K></code> interface and
 *            <code>Serializable</code> interface too
 */
public interface SimpleEntity<K extends Comparable<K> & Serializable> extends Serializable, Comparable<SimpleEntity<K>> {

	/**
	 * The id type must be both Comparable and Serializable, as the bound above requires.
	 */
	K getId();

	void setId(K id);

	String getDescription();

	void setDescription(String description);

	/**
	 * Each subclass turns the string into its own id type.
	 */
	void setIdAsString(String uid);

}
