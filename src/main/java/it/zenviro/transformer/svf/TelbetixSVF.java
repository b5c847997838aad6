package it.zenviro.transformer.svf;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.TelbetixDataStructure;

import java.util.List;

/**
 * Represents an SVF data structure.
 * <p>
 * Holds the data part together with the messages given by S1.
 *
 */
public interface TelbetixSVF extends TelbetixDataStructure {
  
  /**
   * Diagnostic text returned by the prepared statement for the executed FUN.
   */
  String getDebugInfo();

  void setDebugInfo(String debugInfo);
  
  void setMessages(List<TelbeTixMessage> messages);
  
  /**
   * Raw character content of the Contenuto element.
   */
  void setData(String data);

  String getData();
 
}
