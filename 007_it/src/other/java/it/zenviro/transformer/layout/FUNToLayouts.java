/*
 * Turns the XML answer of a FUN request, or XML given directly as text, into a list of layout
 * trees whose node content comes from a caller-supplied transformer. transform sends the FUN text
 * through the connection and reads the query result, while transformFromXml parses a string
 * without using the connection. Both hand their event reader to loadFromReader and record
 * debugInfo only after loading succeeds. The connection (for transform) and the content
 * transformer must be set before either call.
 */
package it.zenviro.transformer.layout;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.transformer.ConversionException;

import java.io.Serializable;
import java.io.StringReader;
import java.util.List;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

public class FUNToLayouts<T extends Serializable> {

    private static final Logger LOGGER = Logger.getLogger(FUNToLayouts.class.getName());

    private Connection connection;
    private Function<XMLEventReader, T> contentTransformer;
    /**
     * Overwritten by each successful transform or transformFromXml call; a failed call leaves the
     * previous value in place.
     */
    private String debugInfo;

    public FUNToLayouts() {
    }

    public FUNToLayouts(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public Function<XMLEventReader, T> getContentTransformer() {
        return contentTransformer;
    }

    public String getDebugInfo() {
        return debugInfo;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setContentTransformer(Function<XMLEventReader, T> contentTransformer) {
        this.contentTransformer = contentTransformer;
    }

    public List<NodeLayout<T>> transform(String funAsString) {
        LOGGER.log(Level.FINEST, "Transforming fun: {0}", funAsString);

        List<NodeLayout<T>> nodes = null;

        // Fails with a NullPointerException if no connection was set.
        PreparedStatement preparedStatement = getConnection().prepareStatement(funAsString);

        XMLEventReader xmlEventReader = null;
        try {
            xmlEventReader = preparedStatement.executeQuery();

            nodes = loadFromReader(xmlEventReader);

            // Read after loading, so debugInfo changes only when both the query and the layout
            // parsing succeeded.
            debugInfo = preparedStatement.getDebugInfo();
        } catch (XMLStreamException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
            // XMLStreamException is wrapped as ConversionException keeping only its message;
            // TelbeTixException below passes through unchanged after logging.
            throw new ConversionException(ex.getMessage());
        } catch (TelbeTixException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
            throw ex;
        } finally {
            try {
                // The reader is closed whether loading succeeded or not; a failure while closing
                // is only logged, so it cannot replace the exception already in flight.
                if (null != xmlEventReader) {
                    xmlEventReader.close();
                }
            } catch (XMLStreamException ex) {
                LOGGER.log(Level.SEVERE, ex.getMessage());
            }
        }

        return nodes;
    }

    public List<NodeLayout<T>> transformFromXml(String xmlAsString) {
        List<NodeLayout<T>> nodes = null;
        try {
            XMLEventReader xmlEventReader = new TelbetixEventReader(new StringReader(xmlAsString));
            nodes = loadFromReader(xmlEventReader);

            // Here the input XML itself serves as the debug information.
            debugInfo = xmlAsString;

        } catch (TelbeTixException e) {
            // On any of the three caught errors the trace is printed and null is returned, so
            // callers must check for null; debugInfo keeps its old value.
            e.printStackTrace();
        } catch (FactoryConfigurationError e) {
            e.printStackTrace();
        } catch (XMLStreamException e) {
            e.printStackTrace();
        }
        return nodes;
    }

    private List<NodeLayout<T>> loadFromReader(XMLEventReader reader) throws XMLStreamException {
        // Two levels are composed: contentTransformer builds each node's content inside
        // XMLToLayout, and XMLToLayouts applies that per-layout mapper across the whole reader.
        XMLToLayout<T> toLayout = new XMLToLayout<>();
        toLayout.setContentTransformer(contentTransformer);

        XMLToLayouts<T> toLayouts = new XMLToLayouts<>();
        toLayouts.setContentTransformer(toLayout);

        return toLayouts.apply(reader);
    }

}
