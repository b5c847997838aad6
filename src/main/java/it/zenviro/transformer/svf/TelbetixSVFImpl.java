/*
 * Plain holder for an SVF result: debug info, messages, setup, variables and a data string. Values
 * passed to setUIPopup, setActions and setFun are not kept, and their getters return null.
 */
package it.zenviro.transformer.svf;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.BasicTelbetixDataStructure;

import java.util.List;

public class TelbetixSVFImpl extends BasicTelbetixDataStructure implements TelbetixSVF{
	private static final long serialVersionUID = 1L;
	/**
	 * Carries the prepared statement's debug text as set by FUNToSVFContent.
	 */
	private String debugInfo;
	private List<TelbeTixMessage> messages;
	private Setup setup;
	private TelbetixVariables variables;
        /**
         * Free-form payload that is stored and returned unchanged.
         */
        private String data;
	
	@Override
	public TelbetixVariables getVariables() {
		return variables;
	}
	@Override
	public void setVariables(TelbetixVariables s) {
		this.variables = s;		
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
	public void setMessages(List<TelbeTixMessage> msgs) {
		this.messages = msgs;
		
	}
	@Override
	public List<TelbeTixMessage> getMessages() {
		return  messages;
	}

    @Override
    public void setUIPopup(UIPopup p) {
        
    }
    @Override
    public UIPopup getUIPopup() {
        return null;
    }

    @Override
    public void setData(String data) {
        this.data = data;
        
    }
    
    @Override
    public String getData() {
        return data;
    }
    @Override
    public List<Action> getActions() {
        return null;
    }
    @Override
    public void setActions(List<Action> actions) {
        
    }
    @Override
    public void setFun(FUN f) {
        
    }
    @Override
    public FUN getFun() {
        return null;
    }

}
