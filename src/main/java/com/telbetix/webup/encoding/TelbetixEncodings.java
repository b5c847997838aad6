package com.telbetix.webup.encoding;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend encodings that a login can choose, by name, each with the CCSID of its code page
 * and the character that stands for the lira sign in it.
 */
public class TelbetixEncodings {

	/**
	 * Keeps the order of the file; adding a name already present replaces its value but keeps its
	 * first position.
	 */
	private final Map<String, Encoding> encodings = new LinkedHashMap<>();

	public Map<String, Encoding> getEncodings() {
		// Returns the live map, so changes through it affect later lookups.
		return encodings;
	}

	public void add(Encoding encoding) {
		encodings.put(encoding.getName(), encoding);
	}

	/**
	 * @return the CCSID of the named encoding, or null when the name is blank or unknown
	 */
	public static String getCcsid(TelbetixEncodings encodings, String name) {
		Encoding encoding = find(encodings, name);
		return encoding == null ? null : encoding.getCcsid();
	}

	/**
	 * @return the lira character of the named encoding, or null when the name is blank or unknown
	 */
	public static String getLira(TelbetixEncodings encodings, String name) {
		Encoding encoding = find(encodings, name);
		return encoding == null ? null : encoding.getLira();
	}

	private static Encoding find(TelbetixEncodings encodings, String name) {
		if (encodings == null || name == null || name.trim().isEmpty()) {
			return null;
		}
		// Only the lookup name is trimmed, not the stored keys, so a key saved with spaces around
		// it is never found.
		return encodings.getEncodings().get(name.trim());
	}

	/**
	 * One encoding: name, CCSID and lira character.
	 */
	public static class Encoding {

		private final String name;
		private final String ccsid;
		private final String lira;

		public Encoding(String name, String ccsid, String lira) {
			this.name = name;
			this.ccsid = ccsid;
			this.lira = lira;
		}

		public String getName() {
			return name;
		}

		public String getCcsid() {
			return ccsid;
		}

		public String getLira() {
			return lira;
		}
	}

}
