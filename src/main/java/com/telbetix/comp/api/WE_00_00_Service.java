/*
 * Turns a FUN string into a TelbetixTable or TelbetixTreeNode, or completes an existing tree node,
 * with no external backend. Each public method creates its own FakeConnection, hands it to a
 * transformer, runs the transform and closes the connection in a finally block. The connection's
 * statements never query anything: they parse the FUN text they were given and serve its input
 * section back as an XML event stream. Only getTelbetixTable carries the @Function annotation.
 */
package com.telbetix.comp.api;

import com.telbetix.service.Function;
import com.telbetix.service.Service;
import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.Statement;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.telbetix.connector.reader.TelbetixEventReader;

import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.io.StringReader;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

@Service("WE_00_00")
public class WE_00_00_Service implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Connection whose statements answer from the FUN text itself; its only state is the closed
	 * flag.
	 */
	class FakeConnection implements Connection {
		class FakeStatement implements PreparedStatement {
			String input;
			String fun;

			/**
			 * The FUN is parsed eagerly, so any parser failure surfaces when the statement is
			 * created rather than when it is executed.
			 */
			FakeStatement(String fun) {
				this.input = extractInput(fun);
				this.fun = fun;
			}

			@Override
			public XMLEventReader executeQuery() throws XMLStreamException {
				return executeQuery(fun);
			}

			/**
			 * Overwrites both fields, so a later executeQuery() or getDebugInfo() reuses the FUN
			 * most recently passed here.
			 */
			public XMLEventReader executeQuery(String fun) throws XMLStreamException, FactoryConfigurationError {
				this.fun = fun;
				input = extractInput(fun);
				// The input section is wrapped in a TelbetixEventReader over a StringReader, so
				// callers consume it as XML events.
				return new TelbetixEventReader(new StringReader(input));
			}

			@Override
			public String executeToXMLString() {
				// Re-parses the current FUN on every call instead of returning the cached input
				// field.
				return extractInput(fun);
			}

			/**
			 * Updates have no meaning without a backend; callers get an unchecked exception, not
			 * TelbeTixException.
			 */
			public void executeUpdate() throws TelbeTixException {
				throw new UnsupportedOperationException("Cannot execute updates on this object");
			}

			private String extractInput(String fun) {
				FUNParser p = new FUNParser();
				return p.parse(fun).getInput();
			}

			/**
			 * Refreshes the cached input from the current FUN before returning it.
			 */
			public String getDebugInfo() {
				input = extractInput(this.fun);
				return input;
			}
		}

		/**
		 * Set by close() and read by isClosed(); nothing resets it, so a closed connection stays
		 * closed.
		 */
		boolean closed;

		@Override
		public void close() {
			closed = true;
		}

		public Statement createStatement() {
			return new FakeStatement(null);
		}

		@Override
		public String getMetaData() {
			return "fake";
		}

		public String getUsername() {
			return "fake";
		}

		public boolean isClosed() {
			return closed;
		}

		@Override
		public PreparedStatement prepareStatement(String string) {
			return new FakeStatement(string);
		}

	}

	@Function
	public TelbetixTable getTelbetixTable(String fun) {
		// Starts as null so the finally block can skip close() if construction never completed.
		Connection connection = null;
		TelbetixTable telbetixTable = null;
		try {
			connection = new FakeConnection();
			FUNToTelbetixTable funToTelbetixTable = new FUNToTelbetixTable();
			// The connection is attached before transform runs, so the transformer holds it for
			// the whole transform.
			funToTelbetixTable.setConnection(connection);
			telbetixTable = funToTelbetixTable.transform(new FUNParser().parse(fun));
		} finally {
			if (null != connection) {
				// Runs whether transform returns or throws; on an exception nothing is returned
				// and the exception propagates after the close.
				connection.close();
			}
		}
		return telbetixTable;
	}

	/**
	 * Same pattern as getTelbetixTable, but produces a tree node.
	 */
	public TelbetixTreeNode getTelbetixTreeNode(String fun) {
		Connection connection = null;
		TelbetixTreeNode telbetixTreeNode = null;
		try {
			connection = new FakeConnection();
			FUNToTelbetixTreeNode funToTelbetixTreeNode = new FUNToTelbetixTreeNode();
			funToTelbetixTreeNode.setConnection(connection);
			telbetixTreeNode = funToTelbetixTreeNode.transform(new FUNParser().parse(fun));
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return telbetixTreeNode;

	}

	/**
	 * Parses no FUN here; FUNToTelbetixTreeNode.complete works on the node passed in, using a
	 * fresh connection that is closed afterwards.
	 */
	public void complete(TelbetixTreeNode telbetixTreeNode) {
		Connection connection = null;
		try {
			connection = new FakeConnection();
			FUNToTelbetixTreeNode funToTelbetixTreeNode = new FUNToTelbetixTreeNode();
			funToTelbetixTreeNode.setConnection(connection);
			funToTelbetixTreeNode.complete(telbetixTreeNode);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
	}
}
