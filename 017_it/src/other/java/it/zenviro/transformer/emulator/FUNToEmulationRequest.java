/*
 * Turns a query string into an EmulationRequest by running it as a prepared statement on the held
 * Connection, parsing the XML event stream it returns, and attaching the first parsed message and
 * the statement's debug info. The connection must be set, through the constructor or the setter,
 * before transform is called.
 */
package it.zenviro.transformer.emulator;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.TelbeTixException;

import it.zenviro.loocup.connector.reader.MessageEventReader;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.ConversionException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

public class FUNToEmulationRequest {
    private static final Logger LOGGER = java.util.logging.Logger.getLogger(FUNToEmulationRequest.class.getName());
    /**
     * Stays null after the no-argument constructor.
     */
    private Connection connection;

    public FUNToEmulationRequest(){
        
    }
    public FUNToEmulationRequest(Connection connection){
        this.connection=connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }
    
    /**
     * Returns null when parsing yields no request; an XMLStreamException becomes a
     * ConversionException, and a TelbeTixException is logged and rethrown.
     */
    public EmulationRequest transform(String funAsString){
        EmulationRequest request = null;
        PreparedStatement ps = this.getConnection().prepareStatement(funAsString);
        XMLEventReader reader = null;
        try {
            reader = ps.executeQuery();
        MessageEventReader messageXMLEventReader = new MessageEventReader(reader);
        request = XMLToEmulationRequest.toEmulationRequest(messageXMLEventReader);
        if (null == request){
            LOGGER.log(Level.SEVERE, "toEmulationReques empty request");
        }else {
            messageXMLEventReader.flush();
            // Only the first collected message is kept; an empty list sets the message to null.
            request.setMsg((TelbeTixMessage) messageXMLEventReader.getMessages().stream().findFirst().orElse(null));
            request.setDebugInfo(ps.getDebugInfo());
        }
            } catch (XMLStreamException ex) {
           LOGGER.log(Level.SEVERE, null, ex);
           throw new ConversionException(ex.getMessage());
        }catch (TelbeTixException ex ){
            LOGGER.log(Level.SEVERE, null, ex);
            throw ex;
        }finally{
            // The reader is closed whether or not parsing succeeded; a close failure is only
            // logged, so it never replaces the result or an exception already thrown.
            try {
                if(null!=reader){
                   reader.close();
                }
            } catch (XMLStreamException ex) {
                LOGGER.log(Level.SEVERE, ex.getMessage());
            }
        }
        
        return request;
    }
    
}
