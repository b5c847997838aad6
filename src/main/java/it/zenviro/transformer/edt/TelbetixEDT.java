/*
 * Extends TelbetixDataStructure with the debug info, messages, content, description and library
 * that FUNToEDT and XMLToTelbetixEDT fill in from a response.
 */
package it.zenviro.transformer.edt;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.TelbetixDataStructure;

import java.util.List;

/**
 * TelbetixEDT Structure
 */
public interface TelbetixEDT extends TelbetixDataStructure{
    /**
     * ScapeCode info tecniche
     */
    public String getDebugInfo();

    public void setDebugInfo(String debugInfo);

    public void setMessages(List<TelbeTixMessage> messages);

    /**
     * In TelbetixEDTImpl this writes the same value as setContent.
     */
    public void setData(String data);

    public String getContent();

    public void setContent(String content);

    public String getDescription();

    public void setDescription(String description);

    public void setLibrary(String library);
    
    public String getLibrary();
}
