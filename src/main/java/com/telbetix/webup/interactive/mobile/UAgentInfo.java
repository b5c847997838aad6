package com.telbetix.webup.interactive.mobile;

import java.util.Locale;

/**
 * What the User-Agent and Accept headers of a request tell about the device: a phone, a tablet
 * or a desktop browser, and which mobile system it runs. The two tier flags are worked out once,
 * when the object is built.
 */
public class UAgentInfo {

	private static final String[] PHONE_MARKS = { "iphone", "ipod", "windows phone", "iemobile", "blackberry", "bb10",
			"opera mini", "opera mobi", "symbian", "webos", "palm", "fennec", "kindle fire phone" };
	private static final String[] TABLET_MARKS = { "ipad", "playbook", "kindle", "silk", "tablet", "xoom", "sch-i800",
			"gt-p" };

	private final String userAgent;
	private final String httpAccept;

	/** The device is a phone, or another small mobile device. */
	public boolean isMobilePhone;

	/** The device is a tablet with a modern browser. */
	public boolean isTierTablet;

	public UAgentInfo(String userAgent, String httpAccept) {
		// Locale.ROOT keeps lower-casing independent of the server locale, so the lower-case marks
		// match; a missing header becomes empty and matches no mark.
		this.userAgent = userAgent == null ? "" : userAgent.toLowerCase(Locale.ROOT);
		this.httpAccept = httpAccept == null ? "" : httpAccept.toLowerCase(Locale.ROOT);
		// The tablet flag is computed first because the phone flag below is forced false for
		// tablets.
		this.isTierTablet = detectTierTablet();
		// Besides known smartphones, "wap" in Accept or "mobile" anywhere in the user agent makes
		// a phone.
		this.isMobilePhone = !isTierTablet && (detectSmartphone() || this.httpAccept.contains("wap")
				|| this.userAgent.contains("mobile"));
	}

	public String getUserAgent() {
		return userAgent;
	}

	public String getHttpAccept() {
		return httpAccept;
	}

	public boolean detectAndroid() {
		return userAgent.contains("android");
	}

	public boolean detectIos() {
		return userAgent.contains("iphone") || userAgent.contains("ipod") || userAgent.contains("ipad");
	}

	/**
	 * A tablet: an iPad, an Android device without the "mobile" mark, or one of the known tablet
	 * names.
	 */
	public boolean detectTierTablet() {
		if (detectAndroid()) {
			// For Android only the "mobile" mark decides; the tablet names below are not
			// consulted.
			return !userAgent.contains("mobile");
		}
		return containsAny(TABLET_MARKS);
	}

	/**
	 * A smartphone: an Android phone, an iPhone or iPod, or another known mobile system; tablets
	 * are not smartphones.
	 */
	public boolean detectSmartphone() {
		// Recomputed on every call instead of reading isTierTablet, so the result follows the same
		// rules as the constructor.
		if (detectTierTablet()) {
			return false;
		}
		return (detectAndroid() && userAgent.contains("mobile")) || containsAny(PHONE_MARKS);
	}

	private boolean containsAny(String[] marks) {
		for (String mark : marks) {
			if (userAgent.contains(mark)) {
				return true;
			}
		}
		return false;
	}

}
