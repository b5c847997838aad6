package it.zenviro.transformer.util;

/**
 * A node of a tree read from a backend answer, holding one content.
 */
public interface Node<T> {

	/**
	 * TelbetixTreeNode returns its user object here.
	 */
	T getContent();

	void setContent(T content);
}
