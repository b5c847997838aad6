/*
 * Holds one request's map from string keys to column lists. get and put go through
 * getVisibleColumns, so a map passed to setVisibleColumns becomes the store they both use.
 */
package com.telbetix.cache;

import it.zenviro.transformer.table.Column;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;

@RequestScoped
public class VisibleColumnCache {

	private Map<String, List<Column>> visibleColumns = new HashMap<String, List<Column>>();

	public Map<String, List<Column>> getVisibleColumns() {
		return visibleColumns;
	}

	public void setVisibleColumns(Map<String, List<Column>> visibleColumns) {
		this.visibleColumns = visibleColumns;
	}

	public List<Column> get(String key) {
		return getVisibleColumns().get(key);
	}

	public void put(String key, List<Column> columns) {
		getVisibleColumns().put(key, columns);
	}
}
