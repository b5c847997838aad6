package com.telbetix.comp.api;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.InputStream;

/**
 * The one way to the data of a FUN: it is answered by the service of the program that the FUN
 * names (a class annotated with {@link com.telbetix.service.Service}), by an external service, or
 * by the provider, and given back as the requested type (a table, a tree, a form answer...).
 */
public interface TelbetixServiceGateway {

	<T> T get(Class<T> type, FUN fun);

	<T> T get(Class<T> type, String fun);

	/**
	 * Like {@link #get(Class, FUN)}; with useCache the answer is taken from, or kept in, the FUN
	 * cache of the session.
	 */
	<T> T get(Class<T> type, FUN fun, boolean useCache);

	/**
	 * Loads the children of a node whose FUN gives them on demand.
	 */
	void complete(TelbetixTreeNode node);

	/**
	 * A file of the backend.
	 */
	InputStream getStream(String path) throws Exception;

	/**
	 * Writes a file into a folder of the backend.
	 * 
	 * @return the backend's answer
	 */
	String sendStream(InputStream inputStream, String parentPath, String fileName) throws Exception;
}
