package it.zenviro.transformer;

import com.telbetix.debug.DebugInfoType;
import com.telbetix.service.GatewayFunRequest;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.rfunction.RFunction;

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

	/**
	 * The answer as the backend sent it.
	 */
	String getDebugInfo();

	void setDebugInfo(String debugInfo);

	/**
	 * The format of the debug info (null means XML).
	 */
	DebugInfoType getDebugInfoType();

	void setDebugInfoType(DebugInfoType debugInfoType);

	/**
	 * Whether the answer may be kept in the FUN cache (null when the backend did not say).
	 */
	Boolean isCacheEnabled();

	void setCacheEnabled(Boolean cacheEnabled);

	/**
	 * The gateway call that produced this structure.
	 */
	GatewayFunRequest getGatewayFunRequest();

	void setGatewayFunRequest(GatewayFunRequest gatewayFunRequest);

	RFunction getRFunction();

	void setRFunction(RFunction rFunction);

}
