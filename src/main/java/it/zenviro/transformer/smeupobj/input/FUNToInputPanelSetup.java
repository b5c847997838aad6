/*
 * Runs a FUN over a connection and turns the returned XML, through XMLToInputPanelSetup, into the
 * setup part of an InputPanelResponse, plus the statement's debug info; this class sets no form
 * fields. The connection must be supplied by the constructor or the setter before transform, since
 * the statement is prepared from it.
 */
package it.zenviro.transformer.smeupobj.input;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.table.form.InputPanelResponse;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Generates {@link InputPanelResponse} from a {@link FUN}.
 */
public class FUNToInputPanelSetup {

	private Connection connection;	
	private static final Logger LOGGER = Logger.getLogger(FUNToInputPanelSetup.class.getName());
	
    public FUNToInputPanelSetup() {
    }
    
    public FUNToInputPanelSetup(Connection connection) {
        this.connection = connection;
    }
    
    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }    
	
    public InputPanelResponse transform(FUN fun) {

    	// This response is returned only when parsing succeeds; any failure leaves the method as
    	// an exception.
    	InputPanelResponse response = new InputPanelResponse();

    	LOGGER.log(Level.FINEST, "Transforming fun: {0}", fun);

    	PreparedStatement preparedStatement = getConnection().prepareStatement(fun);        
    	XMLEventReader xmlEventReader = null;
        
		// Parse errors become ConversionException, and TelbeTixException is logged and rethrown as
		// is. The finally block closes the reader on every path and only logs a close failure, so
		// that failure never hides the original exception.
		try {
			xmlEventReader = preparedStatement.executeQuery();
	        response.setSetupResponse(XMLToInputPanelSetup.getResponse(xmlEventReader));
	        response.setDebugInfo(preparedStatement.getDebugInfo());
		} catch (XMLStreamException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			throw new ConversionException(ex.getMessage());
		} catch (TelbeTixException ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			throw ex;
		} finally {
			try {
				if (null != xmlEventReader) {
					xmlEventReader.close();
				}
			} catch (XMLStreamException exception) {
				LOGGER.log(Level.SEVERE,exception.getMessage());
			}
		}
        
    	return response;

    }
}
