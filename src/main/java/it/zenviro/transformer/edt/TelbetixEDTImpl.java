/*
 * Holds the result of one EDT conversion. Debug info, messages, setup, variables, description and
 * library are kept as given. Content and data share one field. UIPopup, FUN and actions are not
 * stored: their setters discard the value and their getters return null, so callers must handle
 * null for those three.
 */
package it.zenviro.transformer.edt;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.BasicTelbetixDataStructure;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;

import java.util.List;

public class TelbetixEDTImpl extends BasicTelbetixDataStructure implements TelbetixEDT {
    
    private static final long serialVersionUID = 1L; 
    private String debugInfo;
    private List<TelbeTixMessage> messages;
    private Setup setup;
    private TelbetixVariables variables;
    /**
     * Written by both setContent and setData and read by both getContent and getData.
     */
    private String content;
    private String description;
    private String library;
    
    @Override
    public TelbetixVariables getVariables() {
        return variables;
    }

    @Override
    public void setVariables(TelbetixVariables variables) {
        this.variables = variables;
    }
    
    @Override
    public Setup getSetup() {
        return setup;
    }
    
    @Override
    public void setSetup(Setup setup) {
        this.setup = setup;
    }   
    
    @Override
    public String getDebugInfo() {
        return debugInfo;
    }

    @Override
    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    @Override
    public void setMessages(List<TelbeTixMessage> messages) {
        this.messages = messages;
    }

    @Override
    public List<TelbeTixMessage> getMessages() {
        return messages;
    }


    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getContent() {
        return content;
    }
    
    /**
     * No popup is held, so this is null even after setUIPopup.
     */
    @Override
    public UIPopup getUIPopup() {
        return null;
    }

    @Override
    public void setUIPopup(UIPopup uiPopup) {

    }

    /**
     * Discards the value; getFun still returns null afterwards.
     */
    @Override
    public void setFun(FUN fun) {

    }

    @Override
    public FUN getFun() {
        return null;
    }

    /**
     * Discards the list; getActions still returns null afterwards.
     */
    @Override
    public void setActions(List<Action> actions) {

    }

    @Override
    public List<Action> getActions() {
        return null;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * XMLToTelbetixEDT stores parsed content through this method, so getContent returns that same
     * text.
     */
    @Override
    public void setData(String data) {
        this.content = data;
    }
    
    public String getData() {
        return content;
    }

    @Override
    public String getLibrary() {
        return library;
    }

    @Override
    public void setLibrary(String library) {
        this.library = library;
    }
}
