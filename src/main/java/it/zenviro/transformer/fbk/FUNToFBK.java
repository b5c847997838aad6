/*
 * Executes a FUN on a Connection and collects the FBK result from its XML reply. The reply reader
 * is wrapped by a setup reader, then an actions reader, then a message reader. Draining the
 * outermost reader consumes the whole reply, and only then are messages and actions read from
 * their wrappers into a new FBKData. A Connection must be set before transform runs, by the
 * constructor or by setConnection.
 */
package it.zenviro.transformer.fbk;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.ActionsEventReader;
import it.zenviro.loocup.connector.reader.MessageEventReader;
import it.zenviro.loocup.connector.reader.SetupEventReader;
import it.zenviro.transformer.ConversionException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

public class FUNToFBK {
	private static final Logger LOGGER = Logger.getLogger(FUNToFBK.class.getName());
	
	private Connection connection;

	/**
	 * Discards events until hasNext reports false, so the stream is fully consumed before any
	 * collected values are read.
	 */
	private static void readAll(XMLEventReader telbetixXMLEventReader) throws XMLStreamException {
		while (telbetixXMLEventReader.hasNext()) { 
			telbetixXMLEventReader.nextEvent();
		}
	}

	public FUNToFBK() {
	}
	
	public FUNToFBK(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public FBKData transform(FUN fun) {
		FBKData fbk = new FBKData();
		LOGGER.log(Level.FINEST, "Transforming fun: {0}", fun);
		PreparedStatement preparedStatement = getConnection().prepareStatement(fun);
		
		SetupEventReader setupEventReader = null;
		
		try {
			XMLEventReader xmlEventReader = preparedStatement.executeQuery();
			setupEventReader = new SetupEventReader(xmlEventReader);
			ActionsEventReader actionsEventReader = new ActionsEventReader(setupEventReader);
			MessageEventReader messageEventReader = new MessageEventReader(actionsEventReader);
			readAll(messageEventReader);
			fbk.setMessages(messageEventReader.getMessages());
			fbk.setActions(actionsEventReader.getActions());
			fbk.setDebugInfo(preparedStatement.getDebugInfo());	
			fbk.setFun(fun);
		} catch (XMLStreamException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			// Stream errors become a ConversionException carrying the original message.
			// TelbeTixException is logged and rethrown unchanged.
			throw new ConversionException(ex.getMessage());
		} catch (TelbeTixException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			throw ex;
		} finally {
			try {
				// Only the innermost wrapper is closed, and it is still null if executeQuery
				// fails. A close error is logged rather than thrown, so it cannot replace the
				// result or the exception in flight.
				if (null != setupEventReader) {					
					setupEventReader.close();
				}
			} catch (XMLStreamException exception) {
				LOGGER.log(Level.SEVERE, exception.getMessage());
			}			
		}

		return fbk;
	}

}
