package it.zenviro.transformer.rep;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.BasicTelbetixDataStructure;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;

import java.util.List;

/**
 * Contains a representation of the telbetix repository
 * 
 */

public class TelbetixREPImpl extends BasicTelbetixDataStructure implements TelbetixREP {

    /**
     * Serialization id descriptor
     */
    private static final long serialVersionUID = 1L;

    /**
     * List of the messages retrieved from the query
     */
    private List<TelbeTixMessage> messages;

    /**
     * Setup related to the query
     */
    private Setup setup;

    /**
     * @return the setup
     */
    public Setup getSetup() {
        // Null until set, for instance by FUNToREPContent after parsing.
        return setup;
    }

    /**
     * TelbetixVariables retrieved from the response
     */
    private TelbetixVariables variables;

    /**
     * @return the variables
     */
    public TelbetixVariables getVariables() {
        return variables;
    }

    /**
     * @param variables the variables to set
     */
    public void setVariables(TelbetixVariables variables) {
        this.variables = variables;
    }

    /**
     * Debug informations related to the query
     */
    private String debugInfo;

    /**
     * Carried data by the response
     */
    private String data;

    /**
     * If true indicates that the REP document is a link to an external document to retrieve
     */
    private boolean link;

    /**
     * If true indicates that the REP document is a REP document
     */
    private boolean document;

    public TelbetixREPImpl() {
    }

    /**
     * @param setup the setup to set
     */
    public void setSetup(Setup setup) {
        this.setup = setup;
    }

    /**
     * @return the debugInfo
     */
    public String getDebugInfo() {
        return debugInfo;
    }

    /**
     * @param debugInfo the debugInfo to set
     */
    public void setDebugInfo(String debugInfo) {
        // Set from the prepared statement after the response has been parsed.
        this.debugInfo = debugInfo;
    }

    /**
     * @param messages the messages to set
     */
    public void setMessages(List<TelbeTixMessage> messages) {
        this.messages = messages;
    }

    /**
     * @return the messages
     */
    public List<TelbeTixMessage> getMessages() {
        return messages;
    }

    /**
     * @param data the data to set
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * @return the data
     */
    public String getData() {
        return data;
    }

    /**
     * @return the link
     */
    public boolean isLink() {
        return link;
    }

    /**
     * @param link the link to set
     */
    public void setLink(boolean link) {
        // Plain flag; nothing in this class keeps it consistent with document.
        this.link = link;
    }

    /**
     * @return the document
     */
    public boolean isDocument() {
        return document;
    }

    /**
     * @param document the document to set
     */
    public void setDocument(boolean document) {
        this.document = document;
    }

	/**
	 * The popup, fun and actions accessors are no-ops; the getters always return null whatever was
	 * set.
	 */
	@Override
	public UIPopup getUIPopup() {
		return null;
	}

	@Override
	public void setUIPopup(UIPopup uiPopup) {

	}

    @Override
    public void setFun(FUN fun) {
        
    }

    @Override
    public FUN getFun() {
        return null;
    }

	@Override
	public void setActions(List<Action> actions) {
		
	}
	
	@Override
	public List<Action> getActions() {
		return null;
	}

}
