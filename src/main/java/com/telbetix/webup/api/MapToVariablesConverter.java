package com.telbetix.webup.api;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the variables of a context into the map sent to API clients, each name prefixed with
 * the kind of the context ("loo.NAME").
 */
public class MapToVariablesConverter {

	public Map<String, Serializable> convert(Map<String, String> variables, String prefix) {
		Map<String, Serializable> res = new LinkedHashMap<>();
		if (variables != null) {
			for (Map.Entry<String, String> e : variables.entrySet()) {
				// For example, prefix "loo" and key "USER" give "loo.USER". Null input gives an
				// empty map, and source order is kept.
				res.put(prefix + "." + e.getKey(), e.getValue());
			}
		}
		return res;
	}

}
