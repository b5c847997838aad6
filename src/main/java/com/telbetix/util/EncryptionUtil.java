package com.telbetix.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Digests used to build short, stable names from long identifiers.
 */
public final class EncryptionUtil {

	private EncryptionUtil() {
	}

	/**
	 * The MD5 digest of the bytes, as 32 lowercase hexadecimal digits.
	 */
	public static String md5(byte[] bytes) {
		// The result depends only on the bytes, so the same identifier always yields the same
		// name.
		return DigestUtils.md5Hex(bytes);
	}
}
