/*
 * Executes a FUN on a Connection and builds a TelbetixG53 from the XML reply. The reply reader is
 * wrapped by a setup reader, then a variables reader, then a message reader.
 * XMLToTelbetixG53.toTelbetixH53 builds the result from the outermost reader. Only after the flush
 * are the messages, setup, variables and the statement's debug info copied onto that result. A
 * Connection must be set by the constructor or by setConnection first, otherwise getConnection()
 * returns null here.
 */
package it.zenviro.transformer.g53;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.MessageEventReader;
import it.zenviro.loocup.connector.reader.SetupEventReader;
import it.zenviro.loocup.connector.reader.VariablesEventReader;
import it.zenviro.transformer.ConversionException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

public class FUNToG53Content {

	private Connection connection;
	private static final Logger LOGGER = Logger.getLogger(FUNToG53Content.class.getName());

	public FUNToG53Content() {
	}
	
	public FUNToG53Content(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	public TelbetixG53 transform(FUN fun) {
		TelbetixG53 telbetixH53 = null;
		LOGGER.log(Level.FINEST, "Transforming fun: {0}", fun);
		// Statement preparation happens before the try, so its failures skip the logging and
		// wrapping below.
		PreparedStatement preparedStatement = getConnection().prepareStatement(fun);

		MessageEventReader messageEventReader = null;
		
		try {
			XMLEventReader xmlEventReader = preparedStatement.executeQuery();
			SetupEventReader setupXMLEventReader = new SetupEventReader(xmlEventReader);
			VariablesEventReader varXMLEventReader = new VariablesEventReader(setupXMLEventReader);
			messageEventReader = new MessageEventReader(varXMLEventReader);
			telbetixH53 = XMLToTelbetixG53.toTelbetixH53(messageEventReader);
			// Ask to exhaust stream!
			messageEventReader.flush();
			// Save messages and setup
			telbetixH53.setMessages(messageEventReader.getMessages());
			telbetixH53.setSetup(setupXMLEventReader.getSetup());
			telbetixH53.setVariables(varXMLEventReader.getSetupVariables());
			telbetixH53.setDebugInfo(preparedStatement.getDebugInfo());
		} catch (XMLStreamException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			// The stream error is rethrown as a ConversionException carrying only its message
			// text.
			throw new ConversionException(ex.getMessage());
		} catch (TelbeTixException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			throw ex;
		} finally {
			try {
				// Null means the reader chain was never fully built, so there is nothing to close.
				// A close error is only logged, leaving the returned value or the pending
				// exception untouched.
				if (null != messageEventReader) {
					messageEventReader.close();
				}
			} catch (XMLStreamException exception) {
				LOGGER.log(Level.SEVERE, exception.getMessage());
			}
		}

		return telbetixH53;
	}

}
