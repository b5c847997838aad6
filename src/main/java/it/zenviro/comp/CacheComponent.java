package it.zenviro.comp;

import it.zenviro.transformer.table.TelbetixTable;

import java.util.Map;

/**
 * A component that keeps the tables read for its combos and lists, so they are asked to the
 * backend once for the life of the component.
 */
public interface CacheComponent {

	/**
	 * @return the live cache, keyed by what identifies the request (usually the FUN)
	 */
	public Map<Object, TelbetixTable> getCache();
}
