/*
 * A List that also keeps a selection, which is a second list drawn from its elements. Standard
 * List methods act on the element list and mirror removals and clears into the selection, and
 * mirror additions too when defaultSelected is set. The select, deselect and selected-prefixed
 * methods act only on the selection. The selection has its own order and indices, which need not
 * match the element list, and it can hold one element more than once. Selecting methods that take
 * elements check membership first and throw NoSuchElementException if any is absent.
 */
package com.selranix.util.collections;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class SelectableList <T> implements List<T>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * When true, elements added through add/addAll are also placed in the selection, and set puts its
	 * element in the place of a selected one.
	 */
	private boolean defaultSelected = true;

	/**
	 * Read by the selected-prefixed methods and kept in step by the mutating List methods.
	 */
	List<T> selectedElementList = new LinkedList<T>();
	/**
	 * A constructor swaps in the caller's list as-is, so changes made to that list from outside
	 * bypass the selection.
	 */
	List<T> elementList = new LinkedList<T>();


	public SelectableList(List<T> elementList, boolean defaultSelected){
		this();
		this.elementList = elementList;
		this.defaultSelected = defaultSelected;
		// The selection starts with all given elements when defaultSelected is set.
		LinkedList<T> el = new LinkedList<T>(elementList);
		if(defaultSelected){
			selectedElementList.addAll(el);
		}
	}


	/**
	 * defaultSelected still holds its initial true here, so the selection always starts as a copy
	 * of the given elements.
	 */
	public SelectableList(List<T> elementList){
		this();
		this.elementList = elementList;
		LinkedList<T> el = new LinkedList<T>(elementList);
		if(defaultSelected){
			selectedElementList.addAll(el);
		}
	}
	
	
	public SelectableList(){

	}


	/**
	 * Returns the live selection, so changes made through it skip the membership checks.
	 */
	public List<T> getSelectedList(){
		return selectedElementList;
	}

	public boolean isDefaultSelected() {
		return defaultSelected;
	}

	public void setDefaultSelected(boolean defaultSelected) {
		this.defaultSelected = defaultSelected;
	}

	public <U> U[] selectedToArray(U[] array) {
		return selectedElementList.toArray(array);
	}

	public Object[] selectedToArray() {
		return selectedElementList.toArray();
	}

	public List<T> selectedSubList(int fromIndex, int toIndex) {
		return selectedElementList.subList(fromIndex, toIndex);
	}

	public int selectedSize() {
		return selectedElementList.size();
	}

	/**
	 * Unlike select, this performs no membership check.
	 */
	public T setSelected(int index, T element) {
		return selectedElementList.set(index, element);
	}

	/**
	 * The check runs before anything changes. With elements [a,b], retainAllSelected([c]) throws
	 * and leaves the selection as it was.
	 */
	public boolean retainAllSelected(Collection<?> collection){
		if(!elementList.containsAll(collection)){
			throw new NoSuchElementException("Cannot select element. One of more elements are not been added");
		}
		return selectedElementList.retainAll(collection);
	}

	public boolean deselectAll(Collection<?> collection){
		if(!elementList.containsAll(collection)){
			throw new NoSuchElementException("Cannot select element. One of more elements are not been added");
		}
		return selectedElementList.removeAll(collection);
	}

	/**
	 * The index counts positions in the selection, not in the element list.
	 */
	public T deselect(int index) {
		return selectedElementList.remove(index);
	}

	/**
	 * Removes only the first selected occurrence, and returns false when the object is in the list
	 * but not selected.
	 */
	public boolean deselect(Object object){
		if(!elementList.contains(object)){
			throw new NoSuchElementException("Cannot deleselc element. It is not been added");
		}
		return selectedElementList.remove(object);
	}

	public ListIterator<T> selectedListIterator(int index){
		return selectedElementList.listIterator(index);
	}

	public ListIterator<T> selectedListIterator() {
		return selectedElementList.listIterator();
	}

	public int lastIndexOfSelected(Object object){
		return selectedElementList.lastIndexOf(object);
	}

	public Iterator<T> selectedIterator() {
		return selectedElementList.iterator();
	}

	public boolean isEmptySelected() {
		return selectedElementList.isEmpty();
	}

	public int indexOfSelected (Object object){
		return selectedElementList.indexOf(object);
	}

	public T getSelected(int index){
		return selectedElementList.get(index);
	}

	public boolean areAllSelected(Collection<?> collection){
		return selectedElementList.containsAll(collection);
	}

	public boolean isSelected (Object object){
		return selectedElementList.contains(object);
	}

	public void deselectAll() {
		selectedElementList.clear();
	}

	/**
	 * Appends every element, even ones already selected, so calling it twice selects each element
	 * twice.
	 */
	public void selectAll() {
		selectedElementList.addAll(elementList);
	}

	/**
	 * The index is a position in the selection.
	 */
	public boolean selectAll(int index, Collection<? extends T> collection){
		if( !elementList.containsAll(collection)){
			throw new NoSuchElementException("Cannot select element. One of more elements are not been added");
		}
		return selectedElementList.addAll(index, collection);
	}

	public boolean selectAll(Collection<? extends T> collection) {
		if( !elementList.containsAll(collection)){
			throw new NoSuchElementException("Cannot select element. One of more elements are not been added");
		}
		return selectedElementList.addAll(collection);
	}

	public void select (int index, T element){
		if(!elementList.contains(element)){
			throw new NoSuchElementException("Cannot select element. It is not been added");
		}
		selectedElementList.add(index, element);
	}

	/**
	 * There is no duplicate check, so selecting an element that is already selected adds it again.
	 */
	public boolean select (T element){
		if(!elementList.contains(element)){
			throw new NoSuchElementException("Cannot select element. It is not been added");
		}
		return selectedElementList.add(element);
	}

	public <U> U[] toArray(U[] array) {
		return elementList.toArray(array);
	}

	public Object[] toArray() {
		return elementList.toArray();
	}

	public List<T> subList(int fromIndex, int toIndex) {
		return elementList.subList(fromIndex, toIndex);
	}

	public int size() {
		return elementList.size();
	}

	/**
	 * The replaced element, where it is selected, is replaced in the selection too.
	 */
	public T set(int index, T element) {
		T replaced = elementList.set(index, element);
		// With elements [a,b] and selection [b], set(1,c) gives elements [a,c]; b is found at
		// selection index 0, and the selection becomes [c]. With defaultSelected false, the
		// selection stays [b]. Only the first selected occurrence is replaced.
		int selected = selectedElementList.indexOf(replaced);
		if(defaultSelected && selected >= 0){
			selectedElementList.set(selected, element);
		}
		return replaced;
	}

	public boolean retainAll(Collection<?> collection) {
		// The selection is filtered first, and the returned flag reflects only the element list.
		selectedElementList.retainAll(collection);
		return elementList.retainAll(collection);
	}

	public boolean removeAll(Collection<?> collection){
		selectedElementList.removeAll(collection); 
		return elementList.removeAll(collection);
	}

	public T remove(int index) {
		// The index names an element of the list; that element, not the one at the same index of
		// the selection, is dropped from the selection.
		T element = elementList.remove(index);
		// Drops only the first selected occurrence of the removed element.
		selectedElementList.remove(element);
		return element;
	}

	public boolean remove(Object object){
		// The returned flag tells only whether the element list changed.
		selectedElementList.remove(object);
		return elementList.remove(object);
	}

	/**
	 * Iterators and sublists come straight from the element list, so removing through them leaves
	 * the selection untouched.
	 */
	public ListIterator<T> listIterator(int index) {
		return elementList.listIterator(index);
	}

	public ListIterator<T> listIterator() {
		return elementList.listIterator();
	}

	public int lastIndexOf(Object object){
		return elementList.lastIndexOf(object);
	}

	public Iterator<T> iterator(){
		return elementList.iterator();
	}

	public boolean isEmpty() {
		return elementList.isEmpty();
	}

	public int indexOf (Object object){
		return elementList.indexOf(object);
	}

	public T get(int index) {
		return elementList.get(index);
	}

	public boolean containsAll(Collection<?> collection){
		return elementList.containsAll(collection);
	}

	public boolean contains(Object object){
		return elementList.contains(object);
	}

	public void clear(){
		// Both lists are emptied, the selection first.
		selectedElementList.clear();
		elementList.clear();
	}

	public boolean addAll(int index, Collection<? extends T> collection) {
		// The same index is used on the selection, which may be shorter. With elements [a,b,c] and
		// selection [a], addAll(2,[x]) throws IndexOutOfBoundsException from the selection before
		// the element list changes.
		if(defaultSelected){
			selectedElementList.addAll(index, collection);
		}
		return elementList.addAll(index, collection);
	}

	public boolean addAll(Collection<? extends T> collection){
		if(defaultSelected){
			selectedElementList.addAll(collection);
		}
		return elementList.addAll(collection);
	}

	public void add(int index, T element) {
		// As with addAll, the index must also be valid for the selection, or the call throws
		// before the element list is touched.
		if(defaultSelected){
			selectedElementList.add(index, element);
		}
		elementList.add(index, element);
	}

	public boolean add(T element){
		// With defaultSelected false, the new element stays unselected until select is called.
		if(defaultSelected){
			selectedElementList.add(element);
		}
		return elementList.add(element);
	}



	
	
}
