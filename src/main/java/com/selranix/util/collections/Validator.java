package com.selranix.util.collections;

/**
 * An interface used by {@link CollectionUtils#filter(Iterable, Validator) filter}
 * method in order to decide which elements go in result set of the method 
 * 
 */
public interface Validator<E> {
	/**
	 * Returns true to keep the element; called once per element.
	 */
	boolean isValid(E element);
}
