package com.telbetix.totext;

/**
 * Tells the kind of the objects of a column from its object class (type and parameter, e.g.
 * "J4IMG").
 */
final class TelbetixObjectUtils {

	private TelbetixObjectUtils() {
	}

	/**
	 * The match is on a prefix after trimming and upper-casing, so "j4img" and " J4IMGX" both
	 * count. Null never matches.
	 */
	private static boolean is(String ogg, String prefix) {
		return null != ogg && ogg.trim().toUpperCase().startsWith(prefix);
	}

	static boolean isImage(String ogg) {
		return is(ogg, "J4IMG");
	}

	static boolean isButton(String ogg) {
		return is(ogg, "J4BTN");
	}

	static boolean isIcon(String ogg) {
		return is(ogg, "J4ICO");
	}

	static boolean isProgressBar(String ogg) {
		return is(ogg, "J4PGB");
	}

	static boolean isRadioButton(String ogg) {
		return is(ogg, "V2RADIO");
	}

	static boolean isCheckbox(String ogg) {
		return is(ogg, "V2SI/NO");
	}

	static boolean isDate(String ogg) {
		return is(ogg, "D8");
	}

	static boolean isTime(String ogg) {
		// Both the I1 and the I2 classes count as time.
		return is(ogg, "I1") || is(ogg, "I2");
	}
}
