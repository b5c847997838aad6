package it.zenviro.webapp.test.util;

/**
 * Tests on values.
 */
public final class Test {

	private Test() {
	}

	/**
	 * @return true for null, the empty string and a string of blanks
	 */
	public static boolean isNothing(String value) {
		// trim drops every character up to space, so a lone tab also counts as nothing.
		return value == null || value.trim().isEmpty();
	}

}
