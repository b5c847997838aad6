package it.zenviro.transformer;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;

import java.io.Serializable;
import java.util.List;

/**
 * Extends Serializable, so every field an implementation holds must itself be serializable for
 * instances to serialize.
 */
public interface TelbetixDataStructure extends Serializable {

	List<TelbeTixMessage> getMessages();

	void setFun(FUN fun);

	FUN getFun();

	Setup getSetup();

	void setSetup(Setup setup);

	TelbetixVariables getVariables();

	void setVariables(TelbetixVariables variables);

	UIPopup getUIPopup();

	void setUIPopup(UIPopup uiPopup);

	void setActions(List<Action> actions);

	List<Action> getActions();

}
