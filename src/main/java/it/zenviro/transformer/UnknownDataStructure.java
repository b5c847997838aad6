package it.zenviro.transformer;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;

import java.util.List;

/**
 * Has no state beyond what BasicTelbetixDataStructure holds. Its own getters always return null
 * and its setters ignore their argument.
 * FunComponentType pairs it with the component types that carry no specific data structure.
 */
public class UnknownDataStructure extends BasicTelbetixDataStructure {

	private static final long serialVersionUID = 1L;

	@Override
	public List<TelbeTixMessage> getMessages() {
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
