/*
 * Turns a FUN into a TelbetixElementData by executing it on a Connection and parsing the XML
 * reply. transform chains setup, variables and message event readers over the query stream, hands
 * the outermost to XMLToTelbetixElementData, then fills the result with the messages, setup,
 * variables and debug info those readers and the statement hold. The connection is the only
 * instance state and must be set before transform.
 */
package it.zenviro.transformer.smeupele;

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

public class FUNToTelbetixElementDataContent {

    /**
     * The logger name comes from Class.toString(), so it carries a "class " prefix before the
     * qualified name; log level configuration must use that exact name.
     */
    private final static Logger logger = Logger.getLogger(FUNToTelbetixElementDataContent.class.toString());
    
    private Connection connection;
    
    public FUNToTelbetixElementDataContent() {
    }

    public FUNToTelbetixElementDataContent(Connection connection) {
        this.connection = connection;
    }

    /**
     * @return the connection
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * @param connection the connection to set
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Same pipeline as the REP transformer but builds a TelbetixElementData; the connection must be
     * set before calling.
     */
    public TelbetixElementData transform(FUN fun) {
        // A normal return is never null, since the setters below would fail on a null result.
        TelbetixElementData telbetixElementData = null;

        logger.log(Level.FINEST, "Transforming fun: {0}", fun);

        // prepareStatement sits outside the try, so its failures, or a null connection, escape
        // without being logged here.
        PreparedStatement preparedStatement = getConnection().prepareStatement(fun);

        MessageEventReader messageEventReader = null;

        try {
            XMLEventReader xmlEventReader;
            xmlEventReader = preparedStatement.executeQuery();

            SetupEventReader setupXMLEventReader = new SetupEventReader(xmlEventReader);
            VariablesEventReader varXMLEventReader = new VariablesEventReader(setupXMLEventReader);
            // Only this outermost reader is passed to the parser and closed in the finally block.
            messageEventReader = new MessageEventReader(varXMLEventReader);
            
            telbetixElementData = XMLToTelbetixElementData.toTelbetixElementData(messageEventReader);

            // Finalize messagereader data and store it in the returned object
            messageEventReader.flush();
            // The reader is flushed first so the message list is complete; setup and variables are
            // taken from the wrapped readers once the parse has run events through them.
            telbetixElementData.setMessages(messageEventReader.getMessages());

            telbetixElementData.setSetup(setupXMLEventReader.getSetup());
            telbetixElementData.setVariables(varXMLEventReader.getSetupVariables());
            telbetixElementData.setDebugInfo(preparedStatement.getDebugInfo());
        } catch (XMLStreamException ex) {
            logger.log(Level.SEVERE, null, ex);
            // The XMLStreamException is logged with its stack trace, then rethrown as a
            // ConversionException carrying just its message.
            throw new ConversionException(ex.getMessage());
        } catch (TelbeTixException ex) {
            logger.log(Level.SEVERE, null, ex);
            // Connector exceptions keep their type and are rethrown after logging.
            throw ex;
        } finally {
            try {
                // messageEventReader is null if execution or reader construction failed; close
                // errors are logged and swallowed so they never replace the outcome of the try.
                if (null != messageEventReader) {
                    messageEventReader.close();
                }
            } catch (XMLStreamException exception) {
                logger.log(Level.SEVERE, exception.getMessage());
            }
        }

        return telbetixElementData;
    }
}
