/*
 * Runs a FUN through a Connection and turns the streamed XML reply into a TelbetixEXC. The reply's
 * XMLEventReader is wrapped by a setup reader, then a variables reader, then a message reader,
 * each built on the one before. XMLToTelbetixEXC builds the result from the outermost reader.
 * After the flush, the messages, setup, variables and the statement's debug info are copied onto
 * that result. A Connection must be supplied by the constructor or by setConnection before
 * transform is called, since the no-argument constructor leaves it null.
 */
package it.zenviro.transformer.exc;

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

public class FUNToEXCContent {

	private Connection connection;
	private static final Logger LOGGER = Logger.getLogger(FUNToEXCContent.class.getName());

	public FUNToEXCContent() {
	}
	
	public FUNToEXCContent(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	public TelbetixEXC transform(FUN fun) {
		TelbetixEXC telbetixEXC = null;
		LOGGER.log(Level.FINEST, "Transforming fun: {0}", fun);
		// The statement is prepared outside the try, so a failure here is neither logged nor
		// wrapped by the handlers below.
		PreparedStatement preparedStatement = getConnection().prepareStatement(fun);

		MessageEventReader messageEventReader = null;
		
		try {
			XMLEventReader xmlEventReader = preparedStatement.executeQuery();
			SetupEventReader setupXMLEventReader = new SetupEventReader(xmlEventReader);
			VariablesEventReader varXMLEventReader = new VariablesEventReader(setupXMLEventReader);
			messageEventReader = new MessageEventReader(varXMLEventReader);
			telbetixEXC = XMLToTelbetixEXC.toTelbetixEXC(messageEventReader);
			// Ask to exhaust stream!
			messageEventReader.flush();
			// Save messages and setup
			telbetixEXC.setMessages(messageEventReader.getMessages());
			telbetixEXC.setSetup(setupXMLEventReader.getSetup());
			telbetixEXC.setVariables(varXMLEventReader.getSetupVariables());
			telbetixEXC.setDebugInfo(preparedStatement.getDebugInfo());
		} catch (XMLStreamException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			// Stream errors leave as a ConversionException built from the original message text
			// only.
			throw new ConversionException(ex.getMessage());
		} catch (TelbeTixException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			throw ex;
		} finally {
			try {
				// The reader is still null when executeQuery or a wrapper constructor fails, and
				// then nothing is closed. A close error is only logged, so it never replaces the
				// result or the exception already in flight.
				if (null != messageEventReader) {
					messageEventReader.close();
				}
			} catch (XMLStreamException exception) {
				LOGGER.log(Level.SEVERE, exception.getMessage());
			}
		}

		return telbetixEXC;
	}

}
