package it.zenviro.webapp.telbetix.model.dao.impl.conf;

/**
 * Gives the FUN template configured under a name; the template may hold MessageFormat
 * placeholders ({0}, {1}, ...) for the caller's parameters.
 */
public interface FUNProvider {

	/**
	 * @return the FUN template of the name, null when none is configured
	 */
	String getFUN(String name);

}
