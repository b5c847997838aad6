/*
 * Hands out backend connections. The overload taking a FUN first fires a FunRequest event carrying
 * that FUN and the current instant, then delegates. A connection comes from the LoocupServer
 * factory when a current-session LoocupSession resolves to non-null, and from
 * ConnectionFactoryImpl otherwise.
 */
package com.telbetix.data;

import com.telbetix.connection.loocupserver.ConnectionFactoryLoocupServer;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.FunRequest;

import it.zenviro.connection.pool.ConnectionFactoryImpl;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.impl.mockup.ConnectionFactoryMOCKUP;

import java.io.Serializable;
import java.time.Instant;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class WebUPConnectionFactory implements Serializable {

	private static final long serialVersionUID = 1L;


	@Inject
	private ConnectionFactoryImpl connectionFactoryImpl;

	@Inject
	private ConnectionFactoryMOCKUP connectionFactoryMOCKUP;

	@Inject
	private ConnectionFactoryLoocupServer connectionFactoryLoocupServer;

	/**
	 * Held as an Instance so that the current session is looked up on every getConnection call
	 * rather than fixed at injection.
	 */
	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	private final boolean mockup=false;

	@Inject
	private Event<FunRequest> funRequested;

	public Connection getConnection(String fun){
		// The event is fired synchronously before the connection is fetched. Observers therefore
		// run first, and an exception thrown by an observer means no connection is returned.
		funRequested.fire(new FunRequest(fun, Instant.now()));
		return getConnection();
	}

	public Connection getConnection(){
		//TODO decide which one to use
		if (getLoocupSession()!=null) {
			//Se ho la sessione ritorno connessione da connettore fisico (Non MOCKUP)
			return getConnectionFactoryLoocupServer().getConnection();
		}
		// With no current session, the connection comes from ConnectionFactoryImpl.
		return getConnectionFactoryImpl().getConnection();
	}

	private LoocupSession getLoocupSession() {
		return loocupSessionInstance.get();
	}

	ConnectionFactoryImpl getConnectionFactoryImpl() {
		return connectionFactoryImpl;
	}

	void setConnectionFactoryImpl(ConnectionFactoryImpl connectionFactory) {
		this.connectionFactoryImpl = connectionFactory;
	}

	ConnectionFactoryMOCKUP getConnectionFactoryMOCKUP() {
		return connectionFactoryMOCKUP;
	}

	void setConnectionFactoryMOCKUP(ConnectionFactoryMOCKUP connectionFactoryMOCKUP) {
		this.connectionFactoryMOCKUP = connectionFactoryMOCKUP;
	}

	ConnectionFactoryLoocupServer getConnectionFactoryLoocupServer() {
		return connectionFactoryLoocupServer;
	}

	void setConnectionFactoryLoocupServer(ConnectionFactoryLoocupServer connectionFactoryLoocupServer) {
		this.connectionFactoryLoocupServer = connectionFactoryLoocupServer;
	}


}
