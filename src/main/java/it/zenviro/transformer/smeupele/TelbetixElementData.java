/*
 * Holds the outcome of an element query: the element itself plus the messages, setup, variables
 * and debug info that FUNToTelbetixElementDataContent fills in after parsing. Unlike a plain
 * getter/setter bean it also keeps the FUN it describes and a UI popup, both exposed through the
 * overridden BasicTelbetixDataStructure accessors. All fields start null and stay null until a
 * setter is called.
 */
package it.zenviro.transformer.smeupele;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.BasicTelbetixDataStructure;

import java.util.List;

public class TelbetixElementData extends BasicTelbetixDataStructure {

    private static final long serialVersionUID = 1L;

    private TelbetixElement element;

    private List<TelbeTixMessage> messages;

    private TelbetixVariables variables;

    private Setup setup;
    
    /**
     * Copied from PreparedStatement.getDebugInfo by the transformer after parsing.
     */
    private String debugInfo;

    /**
     * Backing field for setFun and getFun; the name differs from the accessors but they read and
     * write this field.
     */
    private FUN elementAsFun;

    /**
     * Returned as stored by getUIPopup; null until setUIPopup is called.
     */
    private UIPopup uiPopup;


    /**
     * @return the element
     */
    public TelbetixElement getElement() {
        return element;
    }

    /**
     * @param element the element to set
     */
    public void setElement(TelbetixElement element) {
        this.element = element;
    }

    /**
     * @return the messages
     */
    @Override
    public List<TelbeTixMessage> getMessages() {
        return messages;
    }

    /**
     * @param messages the messages to set
     */
    public void setMessages(List<TelbeTixMessage> messages) {
        this.messages = messages;
    }

    @Override
    public void setFun(FUN fun) {
        // Replaces any earlier FUN; null is stored as given.
        this.elementAsFun = fun;

    }

    @Override
    public FUN getFun() {
        return this.elementAsFun;
    }

    /**
     * @return the setup
     */
    @Override
    public Setup getSetup() {
        return setup;
    }

    /**
     * @param setup the setup to set
     */
    @Override
    public void setSetup(Setup setup) {
        this.setup = setup;
    }

    /**
     * @return the variables
     */
    @Override
    public TelbetixVariables getVariables() {
        return variables;
    }

    /**
     * @param variables the variables to set
     */
    @Override
    public void setVariables(TelbetixVariables variables) {
        this.variables = variables;
    }

	@Override
	public UIPopup getUIPopup() {
		// Returns the popup exactly as last set, with no copy.
		return uiPopup;
	}

	@Override
	public void setUIPopup(UIPopup uiPopup) {
		this.uiPopup = uiPopup;
		
	}

    public String getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    @Override
	public void setActions(List<Action> actions) {
		
		
	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	
}
