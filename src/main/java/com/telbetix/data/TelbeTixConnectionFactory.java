package com.telbetix.data;

import javax.enterprise.inject.Typed;

/**
 * The connection factory of the backend under the name that the services and facades use; it
 * chooses the connection as {@link WebUPConnectionFactory} does. Typed to this class alone, so that
 * injecting a WebUPConnectionFactory still finds one bean.
 */
@Typed(TelbeTixConnectionFactory.class)
public class TelbeTixConnectionFactory extends WebUPConnectionFactory {

	/**
	 * No state of its own; this only pins the serialized form of the subclass.
	 */
	private static final long serialVersionUID = 1L;
}
