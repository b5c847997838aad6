package com.telbetix.connection.loocupserver;

/**
 * The protocols that a provider can speak, chosen by the "protocol" of a login module: none (or
 * "v1") is the Telbetix provider, "v2" the Kokos provider and "v3" the open provider. The open
 * provider passes the session variables starting with "*V3_" to each FUN as setup parameters.
 */
public enum ProviderProtocolHandler {

	/**
	 * Only OPEN_PROVIDER has a prefix, so for the others getProtocolVariableParamName always gives
	 * "".
	 */
	TELBETIX_PROVIDER("v1", ""), KOKOS_PROVIDER("v2", ""), OPEN_PROVIDER("v3", "*V3_");

	/**
	 * The media type of the answers of a provider.
	 */
	public enum ResponseMediaType {
		XML("application/xml"), JSON("application/json");

		private final String mimeType;

		ResponseMediaType(String mimeType) {
			this.mimeType = mimeType;
		}

		public String getMimeType() {
			return mimeType;
		}

		/**
		 * The media type named by a Content-Type header; XML when it names none of them.
		 */
		public static ResponseMediaType fromContentType(String contentType) {
			// Any type containing "json", e.g. "application/problem+json", counts as JSON. Null
			// and anything else count as XML.
			if (null != contentType && contentType.toLowerCase().contains("json")) {
				return JSON;
			}
			return XML;
		}
	}

	private final String protocol;
	private final String variablePrefix;

	ProviderProtocolHandler(String protocol, String variablePrefix) {
		this.protocol = protocol;
		this.variablePrefix = variablePrefix;
	}

	/**
	 * The handler of a protocol name (case ignored); a blank or unknown name is the Telbetix
	 * provider.
	 */
	public static ProviderProtocolHandler of(String protocol) {
		if (null != protocol) {
			for (ProviderProtocolHandler h : values()) {
				// The name is trimmed and case is ignored, so " V3 " gives OPEN_PROVIDER. A blank
				// name matches no constant and falls through to the default.
				if (h.protocol.equalsIgnoreCase(protocol.trim())) {
					return h;
				}
			}
		}
		return TELBETIX_PROVIDER;
	}

	public static boolean isTelbetixProvider(String protocol) {
		return of(protocol) == TELBETIX_PROVIDER;
	}

	public static boolean isKokosProvider(String protocol) {
		return of(protocol) == KOKOS_PROVIDER;
	}

	public boolean isOpenProvider() {
		return this == OPEN_PROVIDER;
	}

	/**
	 * The prefix of the session variables that this protocol passes to the FUNs ("" for none).
	 */
	public String getProtocolVariablePrefix() {
		return variablePrefix;
	}

	/**
	 * The setup parameter that carries a session variable, e.g. "CLOSE_TAB_SESSION_ID" for
	 * "*v3_close_tab_session_id"; "" for a variable that this protocol does not pass.
	 */
	public String getProtocolVariableParamName(String variableName) {
		// The prefix is matched ignoring case, and the rest is upper-cased. "*V3_" alone gives "".
		if (variablePrefix.isEmpty() || null == variableName
				|| !variableName.toUpperCase().startsWith(variablePrefix.toUpperCase())) {
			return "";
		}
		return variableName.substring(variablePrefix.length()).toUpperCase();
	}
}
