package it.zenviro.transformer.rep;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.BasicTelbetixDataStructure;

import java.util.List;

/**
 * Structure mirroring {@link TelbetixREPImpl} but that doesn't manages
 * document stuff.
 * Useful when you need only the messages in the TelbeTixObject.
 * 
 */
public class REPData  extends BasicTelbetixDataStructure {

    /**
     * Fixed serialization id; change it only when the serialized form must break compatibility.
     */
    private static final long serialVersionUID = 1L;
    
    private List<TelbeTixMessage> messages;

    private Setup setup;

    private TelbetixVariables variables;

    /**
     * @return the setup
     */
    public Setup getSetup() {
        return setup;
    }

    /**
     * @param setup the setup to set
     */
    public void setSetup(Setup setup) {
        this.setup = setup;
    }
    
    /**
     * @return the messages
     */
    public List<TelbeTixMessage> getMessages() {
        return messages;
    }

    /**
     * @param messages the messages to set
     */
    public void setMessages(List<TelbeTixMessage> messages) {
        this.messages = messages;
    }
    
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
     * This structure keeps no popup, fun or actions: the getters always return null and the
     * setters discard their argument.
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

	/**
	 * Accepted but ignored, so getActions stays null.
	 */
	@Override
	public void setActions(List<Action> actions) {
		
		
	}

	@Override
	public List<Action> getActions() {
		return null;
	}
}
