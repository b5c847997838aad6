/*
 * Holds the parts of one backend answer as plain fields: the member text and its update flag, plus
 * the messages, setup, variables, popup, FUN and actions of that answer. Each getter returns what
 * its setter stored; nothing is computed, checked or copied.
 */
package it.zenviro.transformer.ted;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.BasicTelbetixDataStructure;

import java.util.List;

/**
 * Implementation of {@link TelbetixTED}.
 */
public class TelbetixTEDImpl extends BasicTelbetixDataStructure implements TelbetixTED {

	private static final long serialVersionUID = 1L;

	private String content;
	/**
	 * Stays false until setUpdate is called, so an instance that was never set reports the member
	 * as not updatable.
	 */
	private boolean update;
	/**
	 * This and the fields below stay null until set, so their getters can return null.
	 */
	private List<TelbeTixMessage> messages;
	private Setup setup;
	private TelbetixVariables variables;
	private UIPopup uiPopup;
	private FUN fun;
	private List<Action> actions;

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public boolean isUpdate() {
		return update;
	}

	@Override
	public void setUpdate(boolean update) {
		this.update = update;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	@Override
	public void setMessages(List<TelbeTixMessage> messages) {
		// Stores the caller's list itself, so later changes to that list show through getMessages.
		this.messages = messages;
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
	public TelbetixVariables getVariables() {
		return variables;
	}

	@Override
	public void setVariables(TelbetixVariables variables) {
		this.variables = variables;
	}

	@Override
	public UIPopup getUIPopup() {
		return uiPopup;
	}

	@Override
	public void setUIPopup(UIPopup uiPopup) {
		this.uiPopup = uiPopup;
	}

	@Override
	public FUN getFun() {
		return fun;
	}

	@Override
	public void setFun(FUN fun) {
		this.fun = fun;
	}

	@Override
	public List<Action> getActions() {
		return actions;
	}

	@Override
	public void setActions(List<Action> actions) {
		this.actions = actions;
	}
}
