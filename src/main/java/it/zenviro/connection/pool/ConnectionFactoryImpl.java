package it.zenviro.connection.pool;

import com.telbetix.as400.telbetix.connector.Configuration;
import com.telbetix.telbetix.connector.TelbeTixException;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Supplier;

import javax.annotation.PreDestroy;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * A pool of direct connections to the backend (see
 * {@link com.telbetix.as400.telbetix.connector.ConnectionFactoryImpl}), used when the user has no
 * provider session of his own. Closing a connection given by the pool gives it back; the pool
 * keeps up to "maxIdle" connections logged in and opens at most "maxTotal" at once, after which a
 * request waits for one to come back. A connection that met an error is not kept.
 */
@ApplicationScoped
public class ConnectionFactoryImpl {

	/**
	 * Used only when the configuration gives no value. A configured zero or negative value means
	 * no connection is ever kept idle.
	 */
	private static final int DEFAULT_MAX_IDLE = 8;

	@Inject
	private com.telbetix.as400.telbetix.connector.ConnectionFactoryImpl directConnectionFactory;

	@Inject
	private Configuration configuration;

	private final Deque<Connection> idle = new ArrayDeque<>();
	/**
	 * Counts connections opened and not yet closed, idle ones included. It is read and changed
	 * only while holding this object's monitor.
	 */
	private int total;

	private int maxIdle() {
		Integer i = configuration.getMaxIdle();
		return null == i ? DEFAULT_MAX_IDLE : i;
	}

	private int maxTotal() {
		Integer i = configuration.getMaxTotal();
		// A missing, zero or negative setting means no limit.
		return null == i || i <= 0 ? Integer.MAX_VALUE : i;
	}

	public Connection getConnection() {
		Connection c = null;
		synchronized (this) {
			// A loop rather than a single wait, because notifyAll wakes every waiter and another
			// thread may take the idle connection or the free slot first.
			while (idle.isEmpty() && total >= maxTotal()) {
				try {
					wait();
				} catch (InterruptedException e) {
					// Restores the interrupt flag so callers can still see it after the exception.
					Thread.currentThread().interrupt();
					throw new TelbeTixException("Interrupted waiting for a connection", e);
				}
			}
			if (!idle.isEmpty()) {
				c = idle.pop();
			} else {
				// Reserves a slot before opening, so the login runs outside the lock without going
				// past maxTotal.
				total++;
			}
		}
		if (null == c) {
			try {
				c = directConnectionFactory.getConnection();
			} catch (RuntimeException e) {
				release();
				throw e;
			}
		}
		return new PooledConnection(c);
	}

	private synchronized void release() {
		total--;
		notifyAll();
	}

	private void giveBack(Connection c, boolean broken) {
		boolean keep;
		synchronized (this) {
			// Broken connections, and good ones beyond maxIdle, are closed instead of kept.
			keep = !broken && idle.size() < maxIdle();
			if (keep) {
				idle.push(c);
				notifyAll();
			}
		}
		if (!keep) {
			try {
				// Closed outside the lock. The finally frees the slot even when close throws.
				c.close();
			} finally {
				release();
			}
		}
	}

	/**
	 * Logs out the connections kept.
	 */
	@PreDestroy
	public void closeAll() {
		Deque<Connection> toClose;
		synchronized (this) {
			toClose = new ArrayDeque<>(idle);
			idle.clear();
			// Only idle connections are closed. Lent-out ones stay counted until they are given
			// back.
			total -= toClose.size();
		}
		toClose.forEach(Connection::close);
	}

	/**
	 * A connection of the pool: closing it gives it back.
	 */
	private class PooledConnection implements Connection {

		private final Connection connection;
		/**
		 * Makes a second close a no-op, so each connection is given back once only.
		 */
		private boolean closed;
		private boolean broken;

		PooledConnection(Connection connection) {
			this.connection = connection;
		}

		/**
		 * Any runtime failure marks the connection broken, so close discards it instead of keeping
		 * it idle.
		 */
		private <T> T watch(Supplier<T> call) {
			try {
				return call.get();
			} catch (RuntimeException e) {
				broken = true;
				throw e;
			}
		}

		@Override
		public PreparedStatement prepareStatement(String fun) {
			if (closed) {
				throw new TelbeTixException("Connection closed");
			}
			PreparedStatement s = connection.prepareStatement(fun);
			return new PreparedStatement() {
				@Override
				public String executeToXMLString() {
					return watch(s::executeToXMLString);
				}

				@Override
				public XMLEventReader executeQuery() throws XMLStreamException {
					try {
						return s.executeQuery();
					} catch (RuntimeException e) {
						broken = true;
						throw e;
					}
				}

				@Override
				public XMLEventReader executeQuery(String otherFun) throws XMLStreamException {
					try {
						return s.executeQuery(otherFun);
					} catch (RuntimeException e) {
						broken = true;
						throw e;
					}
				}

				@Override
				public String getDebugInfo() {
					return s.getDebugInfo();
				}
			};
		}

		@Override
		public String getMetaData() {
			return watch(connection::getMetaData);
		}

		@Override
		public void close() {
			if (!closed) {
				closed = true;
				giveBack(connection, broken);
			}
		}
	}
}
