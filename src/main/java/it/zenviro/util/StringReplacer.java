package it.zenviro.util;

/**
 * Prepares values to be placed inside a FUN, where parentheses delimit the arguments.
 */
public final class StringReplacer {

	private StringReplacer() {
	}

	/**
	 * The value with its parentheses written as character references, so that "a(b)" gives
	 * "a&amp;#40;b&amp;#41;"; null gives "".
	 */
	public static String getEscapedString(String value) {
		if (null == value) {
			return "";
		}
		// Only parentheses change; other characters, '&' included, stay as they are.
		return value.replace("(", "&#40;").replace(")", "&#41;");
	}
}
