package it.zenviro.transformer;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;

import java.util.List;

/**
 * Carries only a raw String payload besides what BasicTelbetixDataStructure holds. Its own
 * accessors return null and its setters discard their argument, so fun, setup, variables, popup
 * and actions set here are lost.
 */
public class RawData extends BasicTelbetixDataStructure {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setData is called.
	 */
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		// Returns null, not an empty list, so callers must null-check before iterating.
		return null;
	}

	@Override
	public void setFun(FUN fun) {

	}

	@Override
	public FUN getFun() {
		return null;
	}

	@Override
	public Setup getSetup() {
		return null;
	}

	@Override
	public void setSetup(Setup setup) {

	}

	@Override
	public TelbetixVariables getVariables() {
		return null;
	}

	@Override
	public void setVariables(TelbetixVariables variables) {

	}

	@Override
	public UIPopup getUIPopup() {
		return null;
	}

	@Override
	public void setUIPopup(UIPopup uiPopup) {

	}

	@Override
	public void setActions(List<Action> actions) {

	}

	@Override
	public List<Action> getActions() {
		return null;
	}

}
