/*
 * Executes a FUN on the connection set beforehand and parses the XML answer into an
 * InputPanelResponse through XMLToInputPanelUpdate, attaching the statement's debug info. Read
 * errors become ConversionException, and the reader is closed whenever it was opened.
 */
package it.zenviro.transformer.smeupobj.input;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.table.form.InputPanelResponse;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the *EXIT FUN of an input panel; its answer is read like an update answer (messages,
 * variables, actions).
 */
public class FUNToInputPanelExit {

	private static final Logger LOGGER = LoggerFactory.getLogger(FUNToInputPanelExit.class);

	private Connection connection;

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public InputPanelResponse transform(FUN fun) {
		// Throws NullPointerException if setConnection was not called first.
		PreparedStatement preparedStatement = getConnection().prepareStatement(fun);
		XMLEventReader reader = null;
		try {
			reader = preparedStatement.executeQuery();
			InputPanelResponse response = XMLToInputPanelUpdate.toInputPanelResponse(reader);
			response.setDebugInfo(preparedStatement.getDebugInfo());
			return response;
		} catch (XMLStreamException e) {
			LOGGER.error("Reading the answer to {}", fun, e);
			// Only the message is kept in the ConversionException; the full stack trace goes to
			// the log.
			throw new ConversionException(e.getMessage());
		} finally {
			// A failure while closing is only logged, so it cannot hide the returned response or
			// the ConversionException already thrown.
			if (null != reader) {
				try {
					reader.close();
				} catch (XMLStreamException e) {
					LOGGER.error(e.getMessage());
				}
			}
		}
	}
}
