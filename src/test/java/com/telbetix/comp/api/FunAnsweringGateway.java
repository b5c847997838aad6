package com.telbetix.comp.api;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.InputStream;

/**
 * A gateway for the DAO tests: each FUN, also given parsed, is answered by {@link #get(Class, String)};
 * trees and streams are not asked for.
 */
public abstract class FunAnsweringGateway implements TelbetixServiceGateway {

	@Override
	public <T> T get(Class<T> type, FUN fun) {
		return get(type, fun.toString());
	}

	@Override
	public <T> T get(Class<T> type, FUN fun, boolean useCache) {
		return get(type, fun.toString());
	}

	@Override
	public void complete(TelbetixTreeNode node) {
		throw new UnsupportedOperationException();
	}

	@Override
	public InputStream getStream(String path) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String sendStream(InputStream inputStream, String parentPath, String fileName) {
		throw new UnsupportedOperationException();
	}
}
