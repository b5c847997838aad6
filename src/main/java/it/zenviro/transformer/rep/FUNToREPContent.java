/*
 * Turns a FUN into a TelbetixREP by running it as a prepared statement on the held Connection and
 * parsing the XML reply. transform stacks three event readers over the query stream, lets
 * XMLToTelbetixREP consume the outermost one, then copies what the readers collected into the
 * result. The connection is the only instance state and must be set, by constructor or setter,
 * before transform is called.
 */
package it.zenviro.transformer.rep;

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

public class FUNToREPContent {

    private Connection connection;

    private final static Logger logger = Logger.getLogger(FUNToREPContent.class.getName());

    public FUNToREPContent() {
    }

    public FUNToREPContent(Connection connection) {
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
     * Runs the fun on the current connection and builds a TelbetixREP from the response; the
     * connection must be set first or getConnection() yields null here.
     */
    public TelbetixREP transform(FUN fun) {
        // Never null on a normal return, because the setters below would throw on a null result.
        TelbetixREP telbetixREP = null;

        logger.log(Level.FINEST, "Transforming fun: {0}", fun);

        // Outside the try, so a null connection or a failure here propagates without the SEVERE
        // log and with no reader to close.
        PreparedStatement preparedStatement = getConnection().prepareStatement(fun);

        MessageEventReader messageEventReader = null;

        try {
            XMLEventReader xmlEventReader;
            xmlEventReader = preparedStatement.executeQuery();

            // Each reader wraps the previous one, so the setup, variables and message readers are
            // chained in that order and only the outermost is given to the parser.
            SetupEventReader setupXMLEventReader = new SetupEventReader(xmlEventReader);
            VariablesEventReader varXMLEventReader = new VariablesEventReader(setupXMLEventReader);
            messageEventReader = new MessageEventReader(varXMLEventReader);

            telbetixREP = XMLToTelbetixREP.toTelbetixREP(messageEventReader);

            // Finalize messagereader data and store it in the returned object
            messageEventReader.flush();
            // flush runs before getMessages so the list is final; setup and variables are read
            // from the inner readers only after the parse has pulled events through them.
            telbetixREP.setMessages(messageEventReader.getMessages());

            telbetixREP.setSetup(setupXMLEventReader.getSetup());
            telbetixREP.setVariables(varXMLEventReader.getSetupVariables());
            telbetixREP.setDebugInfo(preparedStatement.getDebugInfo());

        } catch (XMLStreamException ex) {
            logger.log(Level.SEVERE, null, ex);
            // Only the message is carried into ConversionException; the full stack trace survives
            // in the log entry above.
            throw new ConversionException(ex.getMessage());
        } catch (TelbeTixException ex) {
            logger.log(Level.SEVERE, null, ex);
            // Telbetix errors are logged and rethrown unchanged.
            throw ex;
        } finally {
            try {
                // Still null when executeQuery or a reader constructor failed, so nothing is
                // closed; a close failure is only logged, so the original exception or result
                // still wins.
                if (null != messageEventReader) {
                    messageEventReader.close();
                }
            } catch (XMLStreamException exception) {
                logger.log(Level.SEVERE, exception.getMessage());
            }
        }

        return telbetixREP;
    }
}
