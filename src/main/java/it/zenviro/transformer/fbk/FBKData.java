/*
 * Result bean for the FBK conversion. FUNToFBK.transform fills its messages, actions and debug
 * info, plus the FUN that was run. Setup and variables have setters, but transform does not call
 * them. Values are stored by reference without checks. The UI popup is a stub: setUIPopup ignores
 * its argument and getUIPopup always returns null.
 */
package it.zenviro.transformer.fbk;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.BasicTelbetixDataStructure;

import java.util.List;

public class FBKData extends BasicTelbetixDataStructure {

	private static final long serialVersionUID = 1L;
	private List<TelbeTixMessage> messages;
	private List<Action> actions;
	private	Setup setup;
	private	TelbetixVariables variables;
	private String debugInfo;
	/**
	 * Set by FUNToFBK.transform to the same FUN it executed.
	 */
	private FUN fun;

	@Override
	public List<Action> getActions() {
		return actions;
	}

	public String getDebugInfo() {
		return debugInfo;
	}

	@Override
	public FUN getFun() {
		return fun;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	@Override
	public Setup getSetup() {
		return setup;
	}

	@Override
	public UIPopup getUIPopup() {
		return null;
	}

	@Override
	public TelbetixVariables getVariables() {
		return variables;
	}

	@Override
	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	@Override
	public void setFun(FUN f) {
		this.fun = f;
	}

	public void setMessages(List<TelbeTixMessage> messages) {
		this.messages = messages;
	}

	@Override
	public void setSetup(Setup setup) {
		this.setup = setup;
	}

	/**
	 * Does nothing, because the popup is never stored, so getUIPopup stays null whatever is
	 * passed.
	 */
	@Override
	public void setUIPopup(UIPopup p) {		
	}

	@Override
	public void setVariables(TelbetixVariables s) {
		this.variables = s;
	}

}
