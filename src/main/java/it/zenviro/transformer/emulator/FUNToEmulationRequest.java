/*
 * Sends a FUN request over a connection and turns the XML answer into an EmulationRequest. The
 * query reader is wrapped in a MessageEventReader, which is what XMLToEmulationRequest reads from;
 * afterwards the first message the wrapper holds is attached to the result together with the
 * statement's debug info. A connection must be set before transform.
 */
package it.zenviro.transformer.emulator;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.loocup.connector.reader.MessageEventReader;
import it.zenviro.transformer.ConversionException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

public class FUNToEmulationRequest {

    private static final Logger LOGGER = Logger.getLogger(FUNToEmulationRequest.class.getName());

    private Connection connection;

    public FUNToEmulationRequest() {
    }

    public FUNToEmulationRequest(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Returns null when the parser yields no request; XML stream errors become
     * ConversionException, TelbeTixException is logged and rethrown, and the reader is always closed.
     */
    public EmulationRequest transform(String funAsString) {
        EmulationRequest request = null;

        // Throws NullPointerException when no connection was set.
        PreparedStatement preparedStatement = getConnection().prepareStatement(funAsString);

        XMLEventReader xmlEventReader = null;
        try {
            xmlEventReader = preparedStatement.executeQuery();

            // The wrapper, not the raw reader, is passed to the parser, and its collected messages
            // are read below.
            MessageEventReader messageEventReader = new MessageEventReader(xmlEventReader);
            request = XMLToEmulationRequest.toEmulationRequest(messageEventReader);
            if (null == request) {
                // Message and debug info stay unset in this case, and null is returned.
                LOGGER.log(Level.SEVERE, "toEmulationReques empty request");
            } else {
                // Flushed before getMessages is read; only the first message is kept, and with no
                // messages msg is set to null.
                messageEventReader.flush();
                request.setMsg(messageEventReader.getMessages().stream().findFirst().orElse(null));
                request.setDebugInfo(preparedStatement.getDebugInfo());
            }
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
            } catch (XMLStreamException ex) {
                LOGGER.log(Level.SEVERE, ex.getMessage());
            }
        }

        return request;
    }
}
