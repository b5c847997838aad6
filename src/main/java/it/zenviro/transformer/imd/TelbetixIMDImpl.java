/*
 * Plain holder behind TelbetixIMD: each getter returns exactly the reference its setter stored,
 * with no checks or copies, so lists passed in stay shared with the caller. FUNToIMDContent fills
 * data, messages, setup and variables; the UI popup, FUN and actions keep whatever a caller sets,
 * or null.
 */
package it.zenviro.transformer.imd;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.BasicTelbetixDataStructure;

import java.util.List;

/**
 * Implementation of {@link TelbetixIMD}.
 */
public class TelbetixIMDImpl extends BasicTelbetixDataStructure implements TelbetixIMD {

	private static final long serialVersionUID = 1L;

	private String data;
	private List<TelbeTixMessage> messages;
	private Setup setup;
	private TelbetixVariables variables;
	private UIPopup uiPopup;
	private FUN fun;
	/**
	 * No field has an initializer, so getMessages and getActions return null, not an empty list,
	 * until they are set.
	 */
	private List<Action> actions;

	@Override
	public String getData() {
		return data;
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	@Override
	public void setMessages(List<TelbeTixMessage> messages) {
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
