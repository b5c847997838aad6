package it.zenviro.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Identifiers of components and fields that are safe as client ids of the pages: they start with a
 * letter and hold only letters and digits.
 */
public final class TelbetixID {

	private TelbetixID() {
	}

	/**
	 * A new random identifier, e.g. "U3f2a...".
	 */
	public static String nextUUID() {
		// The prefix makes the id start with a letter, which a hex UUID need not do.
		return "U" + UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * The same identifier for the same text, whatever characters the text holds.
	 */
	public static String encodeId(String text) {
		// String.valueOf turns null into "null", so null and "null" share one id.
		return "S" + DigestUtils.md5Hex(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
	}
}
