/*
 * Runs a FUN string through the connection's prepared statement and turns the XML result into a
 * TelbetixSVF. The result reader is wrapped in a chain of setup, variables and message readers,
 * and the SVF converter reads through the outermost one. Afterwards, what each wrapper returns for
 * setup, variables and messages is copied onto the result, along with the statement's debug info.
 * The outermost reader is closed on every path.
 */
package it.zenviro.transformer.svf;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.loocup.connector.reader.MessageEventReader;
import it.zenviro.loocup.connector.reader.SetupEventReader;
import it.zenviro.loocup.connector.reader.VariablesEventReader;
import it.zenviro.transformer.ConversionException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Transforms FUN to {@link TelbetixSVF} content
 *
 */
public class FUNToSVFContent {

  /**
   * Must be set, through the constructor or the setter, before transform is called, since
   * transform dereferences it directly.
   */
  private Connection connection;

  private static final Logger LOGGER = Logger.getLogger(FUNToSVFContent.class.getName());


  public FUNToSVFContent() {
  }

  public FUNToSVFContent(Connection connection) {
    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }

  public void setConnection(Connection connection) {
    this.connection = connection;
  }

  public TelbetixSVF transform(String funAsString) {
    TelbetixSVF telbetixSVF=null;
    LOGGER.log(Level.FINEST, "Transforming fun: {0}", funAsString);
    PreparedStatement preparedStatement = getConnection().prepareStatement(funAsString);
    MessageEventReader messageEventReader=null;
    try {
       XMLEventReader xmlEventReader = preparedStatement.executeQuery();
       SetupEventReader setupXMLEventReader = new SetupEventReader(xmlEventReader);
       VariablesEventReader varXMLEventReader = new VariablesEventReader(setupXMLEventReader);
       messageEventReader = new MessageEventReader(varXMLEventReader);
        telbetixSVF = XMLToTelbetixSVF.toTelbetixSVF(messageEventReader);
        // The converter may stop at the closing Contenuto tag, so the outer reader is flushed
        // before its messages are read.
        messageEventReader.flush();
        //copy retrieved data onto data structure
        telbetixSVF.setMessages(messageEventReader.getMessages());
        telbetixSVF.setSetup(setupXMLEventReader.getSetup());
        telbetixSVF.setVariables(varXMLEventReader.getSetupVariables());
        telbetixSVF.setDebugInfo(preparedStatement.getDebugInfo());
    } catch (XMLStreamException ex) {
      LOGGER.log(Level.SEVERE, null, ex);
      throw new ConversionException(ex.getMessage());
    } catch (TelbeTixException ex) {
      LOGGER.log(Level.SEVERE, null, ex);
      throw ex;      
    } finally {
      // A failure while closing is only logged, so it cannot replace the result or an exception
      // already being thrown.
      try {
        if(null!=messageEventReader){
          messageEventReader.close();
        }
      } catch(XMLStreamException se){
        LOGGER.log(Level.SEVERE, se.getMessage());
      }
      
    }
    return telbetixSVF;
  }

}
