/*
 * Runs a FUN on a connection and turns the XML response into a TelbetixEDT. transform prepares the
 * statement and wraps the response in a setup reader, a variables reader and a message reader,
 * each around the previous one. It hands the outer reader to XMLToTelbetixEDT, then copies
 * messages, setup, variables and debug info onto the result. A connection must be set, through the
 * constructor or the setter, before transform is called.
 */
package it.zenviro.transformer.edt;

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

/**
 * Converter FUN to EDT
 *
 */
public class FUNToEDT  {

	private Connection connection;
	
	private static final Logger LOGGER = Logger.getLogger(FUNToEDT.class.getName());

	public FUNToEDT() {
	}

	public FUNToEDT(Connection connection) {
		this.connection = connection;
	}
	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * XML stream errors are logged and rethrown as ConversionException carrying only their
	 * message; TelbeTixException is logged and rethrown unchanged. The message reader is closed
	 * even on failure, and an error while closing is only logged.
	 */
	public TelbetixEDT transform(FUN fun) {
		TelbetixEDT telbetixXED = null;
		LOGGER.log(Level.FINEST, "Transforming fun: {0}", 
				fun.toString());
		
		PreparedStatement preparedStatement = this.getConnection()
				.prepareStatement(fun);
		
		MessageEventReader messageEventReader = null;
		
		try {
			XMLEventReader xmlEventReader = preparedStatement.executeQuery();
			
			SetupEventReader setupXMLEventReader = new SetupEventReader(xmlEventReader);

			VariablesEventReader varXMLEventReader = new VariablesEventReader(setupXMLEventReader);

			messageEventReader = new MessageEventReader(varXMLEventReader);
			
			telbetixXED = XMLToTelbetixEDT.toTelbetixXED(messageEventReader);			
			// toTelbetixXED stops at the closing Contenuto tag and leaves later events unread, so
			// flush runs before the messages are read.
			messageEventReader.flush();
			telbetixXED.setMessages(messageEventReader.getMessages());
			// Setup and variables were gathered by the inner readers as the parse passed events
			// through them.
			telbetixXED.setSetup(setupXMLEventReader.getSetup());
			telbetixXED.setVariables(varXMLEventReader.getSetupVariables());
			telbetixXED.setDebugInfo(preparedStatement.getDebugInfo());
			
		} catch (XMLStreamException  ex) {
			LOGGER.log(Level.SEVERE, null, ex);
						
			throw new ConversionException(ex.getMessage());
		} catch (TelbeTixException ex) {
			LOGGER.log(Level.SEVERE, null, ex);			
			throw ex;
		}finally{
			try{
				if(null != messageEventReader) messageEventReader.close();	 
			}catch(XMLStreamException exception){
				LOGGER.log(Level.SEVERE, exception.getMessage());
			}
		}
		return telbetixXED;
	}


	
}
