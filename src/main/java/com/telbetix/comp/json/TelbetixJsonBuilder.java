/*
 * Builds an option string for a JSON component as a JavaScript object literal with unquoted keys,
 * holding its mode and four feature flags.
 */
package com.telbetix.comp.json;

import it.zenviro.comp.json.JSON;

public class TelbetixJsonBuilder {
	
	
	public static String buildOptions(JSON comp) {
		StringBuilder sb = new StringBuilder("{");
		sb.append("mode: '").append(comp.getMode()).append("',");
		sb.append("search: ").append(comp.isSearchEnabled()).append(",");
		sb.append("navigationBar: ").append(comp.isNavBarEnabled()).append(",");
		sb.append("statusBar: ").append(comp.isStaBarEnabled()).append(",");
		sb.append("history: ").append(comp.isHistoryEnabled()).append("}");
		return sb.toString();
	}

}
