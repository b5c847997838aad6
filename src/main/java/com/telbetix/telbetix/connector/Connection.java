package com.telbetix.telbetix.connector;

import com.telbetix.telbetix.connector.fun.FUN;

/**
 * A connection to the backend, on which FUNs are run. It is closed when the caller is done with
 * it.
 */
public interface Connection {

	PreparedStatement prepareStatement(String fun);

	/**
	 * The FUN is sent as its canonical toString() form, so FUNs that are equal send the same text.
	 */
	default PreparedStatement prepareStatement(FUN fun) {
		return prepareStatement(fun.toString());
	}

	/**
	 * The XML that the backend gave at login: the user's variables ("Variables") and the
	 * translations ("Language").
	 */
	String getMetaData();

	void close();
}
