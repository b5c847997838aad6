/*
 * Contract for an HTML-style data structure carrying data, extra data, link and document flags and
 * messages, with debug info narrowed to a String. File name, encoding and MIME type are optional:
 * the default setters discard the value and the default getters return an empty string unless an
 * implementation overrides them.
 */
package it.zenviro.transformer.htm;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.TelbetixDataStructure;

import java.util.List;

public interface TelbetixHtm extends TelbetixDataStructure {
  
  @Override
  String getDebugInfo();

  @Override
  void setDebugInfo(String debugInfo);

  void setMessages(List<TelbeTixMessage> res);
  
  void setData(String data);

  String getData();
  
  void setExtraData(String extraData);
  
  String getExtraData();

  void setLink(boolean link);

  boolean isLink();

  void setDocument(boolean document);

  boolean isDocument();
  
  default void setFileName(String fileName) {}

  default String getFileName() {
    return "";
  }

  default void setEncoding(String fileName) {}

  default String getEncoding() {
    return "";
  }
  
  default void setMimeType(String mimeType) {}

  default String getMimeType() {
    return "";
  }
  
}
