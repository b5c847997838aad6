package it.zenviro.webapp.telbetix.model.dao.impl;

import com.telbetix.data.TelbeTixConnectionFactory;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * Base of the DAOs that talk to the backend through connections of the current session.
 */
public abstract class AbstractDAOSMEUPImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Injected by the container; the setter lets a factory be supplied without injection.
	 */
	@Inject
	private TelbeTixConnectionFactory connectionFactory;

	protected TelbeTixConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	protected void setConnectionFactory(TelbeTixConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

}
