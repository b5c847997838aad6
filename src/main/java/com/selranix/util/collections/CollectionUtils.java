/*
 * Static helpers that map, filter and group elements through the caller's Transformer and
 * Validator callbacks. The map and filter methods walk their source once, in its own order,
 * calling the callback on each element and putting results into a new collection they create. The
 * source is only read, except an Enumeration, which is used up. groupBy sorts elements into
 * buckets instead, and the first element of each bucket is the key that later elements are
 * compared against.
 */
package com.selranix.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class CollectionUtils {

	/**
	 * Keeps every result, duplicates and nulls included, in source iteration order.
	 */
	public static <E, U> Collection<E> collect(Collection<U> collectionToBeTransformed, Transformer<U, E> transfomer){
		Collection<E> newCollection = new LinkedList<E>();
		for(U toBeTransfomed: collectionToBeTransformed){
			newCollection.add(transfomer.transform(toBeTransfomed));
		}
		return newCollection;
	}
	
	/**
	 * TreeSet orders results by natural ordering, so results must be mutually Comparable, and a
	 * result comparing equal to one already held is dropped.
	 */
	public static <E, U> SortedSet<E> collectFromCollectionToSortedSet(Collection<U> collectionToBeTransformed, Transformer<U, E> transfomer){
		SortedSet<E> sortedSet = new TreeSet<E>();
		for(U toBeTransfomed: collectionToBeTransformed){
			sortedSet.add(transfomer.transform(toBeTransfomed));
		}
		return sortedSet;
	}
	
	/**
	 * Results equal by equals and hashCode collapse into one, and HashSet keeps no order.
	 */
	public static <E, U> Set<E> collectFromCollectionToSet(Collection<U> collectionToBeTransformed, Transformer<U, E> transfomer) {
		Set<E> set = new HashSet<E>();
		for(U toBeTransfomed: collectionToBeTransformed){
			set.add(transfomer.transform(toBeTransfomed));
		}
		return set;
	}
	
	/**
	 * The wildcard lets a Transformer written for U read a collection of any subtype of U.
	 */
	public static <E, U> List<E> collectFromCollectionToList(Collection<? extends U> collectionToBeTransformed, Transformer<U, E> transfomer) {
		List<E> list = new ArrayList<E>();
		for(U toBeTransfomed: collectionToBeTransformed){
			list.add(transfomer.transform(toBeTransfomed));
		}
		return list;
	}
	
	public static <E> Collection<E> filter(Iterable<E> iterable, Validator<E> validator){		
		return filterAsList(iterable, validator);
	}
	
	
	public static <E> List<E> filterAsList(Iterable<E> iterable,
			Validator<E> validator) {
		List<E> collection = new ArrayList<E>();
		for(E element: iterable){
			if(validator.isValid(element)){
				collection.add(element);
			}
		}
		return collection;
	}
	
	/**
	 * Calls nextElement until hasMoreElements is false, so the enumeration is exhausted afterward
	 * and cannot be read again.
	 */
	public static <E> Collection<E> filter(Enumeration<E> enumeration, Validator<E> validator){
		List<E> collection = new ArrayList<E>();
		while(enumeration.hasMoreElements()){
			E element = enumeration.nextElement();
			if(validator.isValid(element)){
				collection.add(element);
			}
		}
		return collection;
	}
	
	
	/**
	 * The Transformer runs only on elements the Validator accepts.
	 */
	public static <E, T> Collection<T> filterAndTransform(Iterable<E> iterable, Validator<E> validator,
			Transformer<E, T> transfomer){
		List<T> collection = new ArrayList<T>();
		for(E element: iterable){
			if(validator.isValid(element)){
				collection.add(transfomer.transform(element));
			}
		}
		return collection;
	}
	
	public static <E, T> Collection<T> filterAndTransform(Enumeration<E> enumeration, Validator<E> validator,
			Transformer<E, T> transfomer){
		List<T> collection = new ArrayList<T>();
		while(enumeration.hasMoreElements()){
			E element = enumeration.nextElement();
			if(validator.isValid(element)){
				collection.add(transfomer.transform(element));
			}
		}
		return collection;
	}

	/**
	 * Elements whose compareTo returns 0 share a group.
	 */
	public static <G extends Comparable<G>> Collection<Collection<G>> groupBy(Iterable<G> toGroup) {
		Comparator<G> comparator = new Comparator<G>() {
			@Override
			public int compare(G first, G second) {
				return first.compareTo(second);
			}
		};
		return groupBy(toGroup, comparator);
	}
	
	public static <G> Collection<Collection<G>> groupBy(Iterable<G> toGroup, Comparator<G> comparator){
		Map<G, Collection<G>> subGroups = new HashMap<G, Collection<G>>();


		// Each element is compared with the key of every group, so cost grows with elements times
		// groups. Example with [3,1,3]: 3 starts {3}, 1 differs and starts {1}, and the last 3
		// matches key 3, giving {3,3}.
		for (G element : toGroup) {
			boolean trovatoRappresentante = false;
			for (G rappresentante : subGroups.keySet()) {
				int compare = -1;
				compare = comparator.compare(element, rappresentante);

				// There is no break, so if the comparator returns 0 for several keys, the element
				// joins each of those groups.
				if (compare ==0) {
					subGroups.get(rappresentante).add(element);
					trovatoRappresentante = true;
				}
			}
			// The element becomes the key of a new group, and keys live in a HashMap, so they also
			// need consistent equals and hashCode.
			if (!trovatoRappresentante) {
				List<G> newList = new ArrayList<G>();
				newList.add(element);
				subGroups.put(element, newList);
			}
		}
		
		// Groups come back in HashMap order, not input order. Inside each group, elements keep
		// input order.
		return subGroups.values();
	}

	 

	
}
