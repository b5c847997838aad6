package com.telbetix.connection.loocupserver;

import java.io.Serializable;

/**
 * Event: the provider no longer knows the session (it answered 401), so the web session that
 * holds it has to end.
 */
public class Invalidu3a1roviderSession implements Serializable {

	/**
	 * Carries no data: the type of the event alone says the session is gone.
	 */
	private static final long serialVersionUID = 1L;

}
