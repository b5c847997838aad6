package com.telbetix.util;

import java.util.Locale;

/**
 * Tells the operating system of the application server, from the os.name system property.
 */
public final class OSValidator {

	private OSValidator() {
	}

	public static String getDetectedOS() {
		// An unset property gives "", so every check below returns false.
		return System.getProperty("os.name", "");
	}

	private static String os() {
		// Locale.ROOT keeps the result off the default locale. A Turkish lowercase of "WINDOWS"
		// gives a dotless ı and would fail "win".
		return getDetectedOS().toLowerCase(Locale.ROOT);
	}

	public static boolean isWindows() {
		return os().contains("win");
	}

	public static boolean isMac() {
		return os().contains("mac");
	}

	public static boolean isUnix() {
		String os = os();
		return os.contains("nix") || os.contains("nux") || os.contains("aix") || os.contains("sunos");
	}
}
