/*
 * Runs a FUN on the stored connection and turns the XML reply into a TelbetixSVF. The raw reader
 * is wrapped in three layers: setup, then variables, then messages. XMLToTelbetixSVF parses
 * through the outermost layer, and afterwards the data that each layer collected is copied onto
 * the result, along with the statement's debug info.
 */
package it.zenviro.transformer.svf;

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

public class FUNToSVFContent{
	
	/**
	 * Must be set, through the constructor or the setter, before transform is called; transform
	 * dereferences it directly.
	 */
	private Connection connection;
	
	private static final Logger LOGGER = Logger.getLogger(FUNToSVFContent.class.getName());
	
	public FUNToSVFContent(){
		
	}
	
	public FUNToSVFContent(Connection connection){
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	
	/**
	 * The outer reader is flushed before its messages are read so that events left after the
	 * parser stops are still scanned. XMLStreamException is logged and wrapped in
	 * ConversionException, TelbeTixException is logged and rethrown, and the outermost reader is
	 * closed in every case, with close errors only logged.
	 */
	public TelbetixSVF transform(FUN fun){
		TelbetixSVF telbetixSVF = null;
		LOGGER.log(Level.FINEST,"Transforming fun: {0}",fun);
		PreparedStatement preparedStatement = getConnection().prepareStatement(fun);
		MessageEventReader messageEventReader = null;
		XMLEventReader xmlEventReader;
		try{
			xmlEventReader = preparedStatement.executeQuery();

			// Each wrapper takes the previous one as its source, so events reach the parser only
			// after passing the setup, variables and message layers.
			SetupEventReader setupXMLEventReader = new SetupEventReader(xmlEventReader);
			VariablesEventReader varXMLEventReader = new VariablesEventReader(setupXMLEventReader);
			messageEventReader = new MessageEventReader(varXMLEventReader);
		 
			telbetixSVF = XMLToTelbetixSVF.toTelbetixSVF(messageEventReader);
			
			messageEventReader.flush();
			
			telbetixSVF.setMessages(messageEventReader.getMessages());
			telbetixSVF.setSetup(setupXMLEventReader.getSetup());
			telbetixSVF.setVariables(varXMLEventReader.getSetupVariables());
			
			// griglia di debug
			telbetixSVF.setDebugInfo(preparedStatement.getDebugInfo());
			
		}catch(XMLStreamException ex){
			LOGGER.log(Level.SEVERE,null,ex);
			throw new ConversionException(ex.getMessage());
		}catch(TelbeTixException ex){
			LOGGER.log(Level.SEVERE,null,ex);
			throw ex;
		}finally {
			try {
				if(null != messageEventReader){
					messageEventReader.close();
				}
			} catch (XMLStreamException e) {
				LOGGER.log(Level.SEVERE, e.getMessage());
			}
		}
		return telbetixSVF;
	}
	

}
