package com.telbetix.as400.telbetix.connector;

import java.io.Serializable;

/**
 * What the direct connection to the backend needs: the server (host and port of the backend,
 * or its URL), the user and password it logs in with, the environment, the CCSID, the sizes of
 * the pool of connections and the logger of the calls.
 */
public interface Configuration extends Serializable {

	String getServerName();

	String getUserName();

	String getPassword();

	String getEnvironment();

	/**
	 * Null leaves the CCSID of the backend session unset; otherwise its decimal string is sent.
	 */
	Integer getCCSID();

	Integer getMinIdle();

	Integer getMaxIdle();

	Integer getMaxTotal();

	Logger getLogger();
}
