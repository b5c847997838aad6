package it.zenviro.webapp.model;

/**
 * An error of the application's own rules (for example a name already in use), whose message is
 * shown to the user. It reaches callers of enterprise beans unwrapped and rolls back their
 * transaction.
 */
@javax.ejb.ApplicationException(rollback = true)
public class ApplicationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so bean methods can throw it without declaring it.
	 */
	public ApplicationException(String message) {
		super(message);
	}

}
