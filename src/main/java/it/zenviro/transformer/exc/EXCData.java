/*
 * Holds the messages, setup and variables of one result as plain fields, each stored and returned
 * by reference with no checks or copying. The popup, fun and actions members are stubs here: their
 * setters drop the argument and their getters always return null, so a popup, fun or actions list
 * set on this object reads back as null.
 */
package it.zenviro.transformer.exc;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.BasicTelbetixDataStructure;

import java.util.List;

public class EXCData extends BasicTelbetixDataStructure {

	private static final long serialVersionUID = 1L;

	private List<TelbeTixMessage> messages;

	private Setup setup;
	
	private TelbetixVariables variables;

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

	/** Legge i messaggi */
	@Override
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	/** Salva i messaggi nell'oggetto */
	public void setMessages(List<TelbeTixMessage> messages) {
		// Keeps the caller's list itself, not a copy, so later changes to that list show through
		// getMessages.
		this.messages = messages;
	}

	@Override
	public TelbetixVariables getVariables() {
		return variables;
	}

	@Override
	public void setVariables(TelbetixVariables s) {
		this.variables = s;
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
