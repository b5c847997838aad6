package com.telbetix.util;

import it.zenviro.setup.TelbetixVariables;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Remaps the characters typed in the browser that the code page of the backend has no place for
 * (typographic quotes and dashes, ellipsis, non-breaking and zero-width spaces) to their plain
 * equivalents, before values reach the backend or the variables of the components.
 */
public final class RemappingCharactersUtils {

	/**
	 * Keys are single UTF-16 chars. Surrogate pairs pass through unchanged because no key is a
	 * surrogate.
	 */
	private static final Map<Character, String> REMAPPED = new LinkedHashMap<>();

	static {
		REMAPPED.put('\u2018', "'");
		REMAPPED.put('\u2019', "'");
		REMAPPED.put('\u201A', "'");
		REMAPPED.put('\u201B', "'");
		REMAPPED.put('\u201C', "\"");
		REMAPPED.put('\u201D', "\"");
		REMAPPED.put('\u201E', "\"");
		REMAPPED.put('\u2013', "-");
		REMAPPED.put('\u2014', "-");
		// The ellipsis becomes three characters, so the result can be longer than the input.
		REMAPPED.put('\u2026', "...");
		REMAPPED.put('\u00A0', " ");
		// Zero-width space and BOM map to nothing, so they are removed and the string shortens.
		REMAPPED.put('\u200B', "");
		REMAPPED.put('\uFEFF', "");
	}

	private RemappingCharactersUtils() {
	}

	/**
	 * The string with its remapped characters replaced; null stays null.
	 */
	public static String checkString(String s) {
		if (null == s) {
			return null;
		}
		// The length is only a starting capacity. Removals and the ellipsis change the real size.
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			String r = REMAPPED.get(c);
			if (null == r) {
				sb.append(c);
			} else {
				sb.append(r);
			}
		}
		return sb.toString();
	}

	/**
	 * A copy of the map, in the same order, with the values remapped.
	 */
	public static Map<String, String> replaceFromMap(Map<String, String> map) {
		Map<String, String> result = new LinkedHashMap<>();
		// The map must not be null. Null values stay null through checkString.
		map.forEach((k, v) -> result.put(k, checkString(v)));
		return result;
	}

	/**
	 * A copy of the variables with each expression remapped; null stays null.
	 */
	public static TelbetixVariables replaceFromTelbetixVariables(TelbetixVariables variables) {
		if (null == variables) {
			return null;
		}
		TelbetixVariables result = new TelbetixVariables();
		// Each expression list must be non-null, since remap streams it directly.
		result.setComExpressions(remap(variables.getComExpressions()));
		result.setSscExpressions(remap(variables.getSscExpressions()));
		result.setSecExpressions(remap(variables.getSecExpressions()));
		result.setSchExpressions(remap(variables.getSchExpressions()));
		result.setLooExpressions(remap(variables.getLooExpressions()));
		return result;
	}

	private static List<String> remap(List<String> expressions) {
		return expressions.stream().map(RemappingCharactersUtils::checkString).collect(Collectors.toList());
	}
}
