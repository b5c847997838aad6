package com.telbetix.util;

/**
 * String helpers of the file and image utilities.
 */
public final class StringUtility {

	private StringUtility() {
	}

	/**
	 * True for null, empty or blank strings.
	 */
	public static boolean isEmptyString(String s) {
		// trim drops every character up to ' ', so tabs and newlines count as blank.
		return null == s || s.trim().isEmpty();
	}

	public static boolean isNotEmptyString(String s) {
		return !isEmptyString(s);
	}

	/**
	 * Replaces every occurrence of the literal text target with replacement.
	 */
	public static String replace(String s, String target, String replacement) {
		// Literal text, not a regex: replacing "." with "-" turns "a.b" into "a-b".
		return s.replace(target, replacement);
	}

	/**
	 * Replaces every occurrence of each literal pattern with the replacement at the same index.
	 */
	public static String replacePatterns(String s, String[] patterns, String[] replacements) {
		String result = s;
		// replacements must be at least as long as patterns. Replacements apply in order, so rules
		// a→b then b→c turn "a" into "c".
		for (int i = 0; i < patterns.length; i++) {
			result = result.replace(patterns[i], replacements[i]);
		}
		return result;
	}

	/**
	 * True when s holds prefix at offset, optionally ignoring case.
	 */
	public static boolean startsWith(String s, String prefix, int offset, boolean ignoreCase) {
		// A negative or out-of-range offset gives false rather than an exception.
		return s.regionMatches(ignoreCase, offset, prefix, 0, prefix.length());
	}
}
