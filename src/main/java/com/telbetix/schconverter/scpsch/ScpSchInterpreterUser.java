package com.telbetix.schconverter.scpsch;

/**
 * The session a schema script is interpreted for: its values replace the placeholders
 * <code>[*USER]</code>, <code>[*DEVICE]</code>, <code>[*ENV]</code>, <code>[*SERVER]</code> and
 * <code>[*TOKEN]</code> of the script (see {@link ScpSchInterpreter}).
 */
public interface ScpSchInterpreterUser {

	/**
	 * A null value replaces its placeholder with an empty string.
	 */
	String getUser();

	String getDevice();

	String getEnv();

	String getServer();

	String getToken();
}
