package it.zenviro.loocup.connector.impl.mockup;

import java.io.Serializable;

/**
 * The factory of mockup connections that {@link com.telbetix.data.WebUPConnectionFactory} keeps
 * beside the real ones; the program does not take connections from it (its mockup switch is off).
 */
public class ConnectionFactoryMOCKUP implements Serializable {

	/**
	 * Fixed id because the class is Serializable. It holds no fields to serialize.
	 */
	private static final long serialVersionUID = 1L;

}
