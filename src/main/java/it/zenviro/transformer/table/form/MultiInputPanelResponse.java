/*
 * Collects several InputPanelResponse objects under shared messages, actions, variables, debug
 * text, a reload flag and a table. The list of responses is created on first access, so add and
 * isUpdate work without any prior setResponses call, and isUpdate summarises the update markers of
 * all the collected responses.
 */
package it.zenviro.transformer.table.form;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.BasicTelbetixDataStructure;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MultiInputPanelResponse extends BasicTelbetixDataStructure {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts null and is created by getResponses; after setResponses(null), the next access
	 * creates a fresh empty list.
	 */
	private List<InputPanelResponse>responses;
	boolean reloadlayout = false;
	TelbetixVariables variables;
	String debuginfo;
	private List<TelbeTixMessage> messages=new LinkedList<TelbeTixMessage>() ; 
	private List<Action>actions= new LinkedList<>();
	private TelbetixTable table;
	
	
	/**
	 * Returns true only when there is at least one response and every response reports isUpdate.
	 * With two responses whose markers are Yes and Refresh, the second one passes the filter,
	 * findAny finds it, and the result is false; with no responses the result is false rather than
	 * the vacuous true.
	 */
	public boolean isUpdate() {
		if(getResponses().isEmpty()) {
			return false;
		}
		// Looks for any response that is not an update, then negates the result, which amounts to
		// an all-match check.
		return !getResponses().stream().filter( 
					 resp->!resp.isUpdate() )
					 .findAny().isPresent();
	}

	public void add(InputPanelResponse res) {
		getResponses().add(res);
	}
	/**
	 * Creating the list here, rather than in the field declaration, is what keeps add from failing
	 * before any list has been set.
	 */
	public List<InputPanelResponse> getResponses() {
		if(responses==null) {
			responses= new ArrayList<>();
		}
		return responses;
	}
	public void setResponses(List<InputPanelResponse> responses) {
		this.responses = responses;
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
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}
	
	public void setMessages(List<TelbeTixMessage> messages) {
		this.messages = messages;
	}

	@Override
	public List<Action> getActions() {
		return actions;
	}

	/**
	 * Replaces the action list reference itself; passing null makes getActions return null
	 * afterwards.
	 */
	@Override
	public void setActions(List<Action> actions) {
		this.actions=actions;
		
	}

	@Override
	public void setFun(FUN f) {
		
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
	public void setSetup(Setup s) {
		
	}

	@Override
	public UIPopup getUIPopup() {
		return null;
	}

	@Override
	public void setUIPopup(UIPopup p) {
		
	}

	public boolean isReloadLayout() {
		return reloadlayout;
	}

	public void setReloadLayout(boolean reloadlayout) {
		this.reloadlayout = reloadlayout;
	}

	public String getDebugInfo() {
		return debuginfo;
	}

	public void setDebugInfo(String debuginfo) {
		this.debuginfo = debuginfo;
	}

	public TelbetixTable getTable() {
		return table;
	}

	public void setTable(TelbetixTable table) {
		this.table = table;
	}


	
	
}
