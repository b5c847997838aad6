/*
 * Mutable implementation of TelbetixG53 holding debug info, messages, setup, variables and a data
 * string. Each value sits behind a plain getter and setter with no checks or copies.
 * FUNToG53Content.transform sets the messages, setup, variables and debug info on the result it
 * returns, and data is not touched there. Popup, fun and actions are stubs whose setters ignore
 * input and whose getters return null.
 */
package it.zenviro.transformer.g53;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.BasicTelbetixDataStructure;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;

import java.util.List;

public class TelbetixG53Impl extends BasicTelbetixDataStructure implements TelbetixG53 {
	
	private static final long serialVersionUID = 1L;
	private String debugInfo;
	private List<TelbeTixMessage> messages;
	private Setup setup;
	private TelbetixVariables variables;
	/**
	 * Stored verbatim from setData and returned as is, so it stays null until set.
	 */
	private String data;	
	public TelbetixG53Impl() {
	}

	@Override
	public TelbetixVariables getVariables() {
		return variables;
	}

	@Override
	public void setVariables(TelbetixVariables s) {
		this.variables = s;
	}

	/** Legge il setup */
	@Override
	public Setup getSetup() {
		return setup;
	}

	/** Salva il setup nell'oggetto */
	@Override
	public void setSetup(Setup setup) {
		this.setup = setup;
	}

	/** Ritorna l'informazione di debug */
	@Override
	public String getDebugInfo() {
		return debugInfo;
	}

	/** Salva l'informazione di debug */
	@Override
	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;		
	}

	/** Salva i messaggi */
	@Override
	public void setMessages(List<TelbeTixMessage> msgs) {
		// Keeps the caller's list reference rather than a copy.
		messages = msgs;
	}

	/** Legge i messaggi */
	@Override
	public List<TelbeTixMessage> getMessages() {
		return messages;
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
	public UIPopup getUIPopup() {
		return null;
	}

	@Override
	public void setUIPopup(UIPopup p) {
	}

	@Override
	public void setFun(FUN f) {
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
