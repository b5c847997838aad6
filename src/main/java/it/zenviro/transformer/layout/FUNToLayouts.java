package it.zenviro.transformer.layout;

import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.PreparedStatement;
import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.reader.TelbetixEventReader;

import it.zenviro.loocup.connector.reader.Laysetup;
import it.zenviro.transformer.ConversionException;

import java.io.Serializable;
import java.io.StringReader;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Reads the result of a FUN provided by TelbeTix and transforms content into corresponding Layouts
 *
 * @param <T> type of content
 */
public class FUNToLayouts<T extends Serializable> {
  // Logging
  private static final Logger LOGGER = Logger.getLogger(FUNToLayouts.class.getName());
  // Connection
  private Connection connection;
  // Transform a fragment of XML in an object of type T.
  private Function<XMLEventReader, T> contentTransformer;
  // Debug information
  private String debugInfo;

  /**
   * Default constructor
   */
  public FUNToLayouts() {
  }

  /**
   * Constructor with connection
   *
   * @param _connection A Telbetix connection
   */
  public FUNToLayouts(Connection _connection) {
    this.connection = _connection;
  }

  // -----------------------------------------------------------------------------------------------------------------
  // PUBLIC SECTION
  // -----------------------------------------------------------------------------------------------------------------

  /* Getters & Setters */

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

  /* Methods */

  /**
   * Transforms the FUN into an instance of Layout.
   * The returning instance is empty if the query produce an empty XMLEventReader.
   *
   * @param funAsString It represents the FUN.
   * @return an instance of Layout
   */
  public Layout<T> transform(final String funAsString) {
    LOGGER.log(Level.FINEST, "Transforming fun: {0}", funAsString);
    Layout<T> lay = null;
    // The statement comes from the connection set by constructor or setter; with no connection
    // this call fails before anything is read.
    PreparedStatement preparedStatement = getConnection().prepareStatement(funAsString);
    XMLEventReader xmlEventReader = null;
    try {
      xmlEventReader = preparedStatement.executeQuery();
      // Debug info is stored only after a successful load, so on failure it keeps the value of the
      // previous call.
      lay = loadFromReader(xmlEventReader);
      // Load debug info
      debugInfo = preparedStatement.getDebugInfo();
      lay.setDebugInfo(debugInfo);
    } catch (XMLStreamException ex) {
      LOGGER.log(Level.SEVERE, null, ex);
      // Stream errors are rethrown as ConversionException with only the message, so callers see
      // one unchecked type for malformed XML.
      throw new ConversionException(ex.getMessage());
    } catch (TelbeTixException ex) {
      LOGGER.log(Level.SEVERE, null, ex);
      // TelbeTixException is logged and rethrown unchanged, so the caller still gets the connector's
      // own error.
      throw ex;
    } finally {
      try {
        // The reader is null when executeQuery itself threw, so closing is skipped in that case.
        if (null != xmlEventReader) {
          xmlEventReader.close();
        }
      } catch (XMLStreamException exception) {
        // A failure while closing is only logged, so it never hides the result or the exception
        // already in flight.
        LOGGER.log(Level.SEVERE, exception.getMessage());
      }
    }
    return lay;
  }

  /**
   * Transforms an XML string into an instance of Layout.
   * Errors are printed and null is returned.
   *
   * @param xmlAsString the xml to be processed
   * @return an instance of Layout, or null on error
   */
  public Layout<T> transformFromXml(final String xmlAsString) {
    Layout<T> lay = null;
    try {
      // Unlike transform, no connection is needed here; the XML string is parsed directly and the
      // reader is never closed.
      XMLEventReader xmlEventReader = new TelbetixEventReader(new StringReader(xmlAsString));
      lay = loadFromReader(xmlEventReader);
      // Load debug info
      debugInfo = xmlAsString;
      lay.setDebugInfo(debugInfo);
    } catch (TelbeTixException e) {
      // All three failures are printed rather than thrown, so callers must check for a null
      // result.
      e.printStackTrace();
    } catch (FactoryConfigurationError e) {
      e.printStackTrace();
    } catch (XMLStreamException e) {
      e.printStackTrace();
    }
    return lay;
  }

  /**
   * Load layout from the reader. Layout is empty (no nodes) if the reader is empty.
   *
   * @param reader Reader containing the xml to be processed
   * @return Layout instance
   * @throws XMLStreamException Exception raised while working with reader
   */
  private Layout<T> loadFromReader(XMLEventReader reader) throws XMLStreamException {
    // A new layout and new transformers are built on every call, so this object keeps no parse
    // state between calls.
    Layout<T> layout = newLayout();
    // This class is used to transform the reader into an instance of NodeLayout<T>
    XMLToLayout<T> toLayout = new XMLToLayout<>();
    // Inner content of nodes will be transformed into an object of type T
    toLayout.setContentTransformer(this.contentTransformer);
    // This class converts the reader into a list of NodeLayout<T>
    XMLToLayouts<T> toLayouts = new XMLToLayouts<>();
    // The per-node transformer is handed to the list transformer, which produces one NodeLayout
    // for each section it finds.
    toLayouts.setContentTransformer(toLayout);
    // Set node layouts on result
    layout.setNodeLayouts(toLayouts.apply(reader));
    // Set setup on result
    layout.setLaySetup(readLaysetup(reader));
    return layout;
  }

  /**
   * The layout to fill; subclasses give their own kind of layout.
   */
  protected Layout<T> newLayout() {
    return new Layout<>();
  }

  private Laysetup readLaysetup(XMLEventReader reader) throws XMLStreamException {
    return new XMLToLaysetup().apply(reader);
  }
}
