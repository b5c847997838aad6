/*
 * Holds the outcome of one input panel call: the resulting fields, messages, actions, variables,
 * debug text, a reload-layout flag and an update marker kept as a string, plus optional nested
 * setup and update responses and the table involved. isUpdate and isRefreshUpdate compare that
 * string with the Yes and Refresh constants, and getLayoutDebug cuts the layout part out of the
 * debug text as a standalone XML document.
 */
package it.zenviro.transformer.table.form;

import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.BasicTelbetixDataStructure;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.LinkedList;
import java.util.List;

public class InputPanelResponse extends BasicTelbetixDataStructure {
	private static final long serialVersionUID = 1L;
	/**
	 * The update marker is compared with these constants using case-sensitive equals, so only
	 * exactly "Yes" or "Refresh" switches a flag on.
	 */
	public static final String YES_ATTR_VALUE = "Yes";
	public static final String NO_ATTR_VALUE = "No";
	public static final String REFRESH_ATTR_VALUE = "Refresh";
	private TelbetixTable table;
	private int id;
	/**
	 * Defaults to No, so isUpdate and isRefreshUpdate both return false until setUpdate is called;
	 * setting it to null makes both of them throw NullPointerException, because they call equals
	 * on it.
	 */
	String update = NO_ATTR_VALUE;
	boolean reloadlayout = false;
	TelbetixVariables variables;
	String debuginfo;
	private List<InputField> fields;
	private List<TelbeTixMessage> messages = new LinkedList<>();
	/**
	 * The list is final and created up front, so getActions never returns null; callers add
	 * actions to it directly.
	 */
	private final List<Action>actions= new LinkedList<>() ;
	private InputPanelSetupResponse setupResponse;
	private InputPanelUpdateResponse updateResponse;
	@Override
	public List<Action> getActions() {
		return actions;
	}		
	
	/**
	 * @return the debugInfo
	 */
	public String getDebugInfo() {
		return debuginfo;
	}
	
	/**
	 * Takes the text from the first "<Layout" through the end of the last "</Layout>" and wraps it
	 * in an XML declaration and a wrapper root element. For "x<Layout a/></Layout>y", start is 1
	 * and end is 13, and the substring runs to index 22, which yields "<Layout a/></Layout>". If
	 * either marker is missing, or the last closing tag comes before the first opening one, the
	 * debug text is returned unchanged, null included.
	 */
	public String getLayoutDebug() {
		if(this.getDebugInfo()!=null) {
			int start = this.getDebugInfo().indexOf("<Layout");
			int end = this.getDebugInfo().lastIndexOf("</Layout>");
			if(start>-1 && end>-1 && end>=start) {
				// Adding the length of "</Layout>" to end makes the substring include the closing
				// tag instead of stopping just before it.
				return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><wrapper>"+this.getDebugInfo().substring(start,end+"</Layout>".length())+"</wrapper>";
			}
		}
		return this.getDebugInfo();
	}

	/**
	 * @return the messages
	 */
	@Override
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}
	
	/**
	 * @return the variables
	 */
	@Override
	public TelbetixVariables getVariables() {
		return variables;
	}
	
	/**
	 * @return the updateRefresh
	 */
	public boolean isRefreshUpdate() {
		// Returns true only when the marker is exactly "Refresh"; that value makes isUpdate false.
		return update.equals(REFRESH_ATTR_VALUE);
	}

	/**
	 * @return the reloadLayout
	 */
	public boolean isReloadLayout() {
		return reloadlayout;
	}
	
	/**
	 * @return the update
	 */
	public boolean isUpdate() {
		return update.equals(YES_ATTR_VALUE);
	}
	
	/**
	 * @param debuginfo the debug info to set
	 */
	public void setDebugInfo(String debuginfo) {
		this.debuginfo = debuginfo;
	}
	
	/**
	 * @param messages the messages to set
	 */
	public void setMessages(List<TelbeTixMessage> messages) {
		this.messages = messages;
	}
	
	/**
	 * @param reload the reload to set
	 */
	public void setReloadLayout(boolean reload) {
		this.reloadlayout = reload;
	}
	
	/**
	 * @param update the update to set
	 */
	public void setUpdate(String update) {
		this.update = update;
	}
	
	/**
	 * @param variables the variables to set
	 */
	@Override
	public void setVariables(TelbetixVariables variables) {
		this.variables = variables;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Includes only the update marker and the variables; fields, messages and nested responses are
	 * left out of the text.
	 */
	@Override
	public String toString() {
		return "InputPanelResponse{" +
				"update=" + update +
				", variables=" + variables +
				'}';
	}


	
	public List<InputField> getFields() {
		return fields;
	}
	public void setFields(List<InputField> fields) {
		this.fields = fields;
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

	@Override
	public void setActions(List<Action> actions) {
		
	}

	public InputPanelSetupResponse getSetupResponse() {
		return setupResponse;
	}

	public void setSetupResponse(InputPanelSetupResponse setupResponse) {
		this.setupResponse = setupResponse;
	}

	public InputPanelUpdateResponse getUpdateResponse() {
		return updateResponse;
	}

	public void setUpdateResponse(InputPanelUpdateResponse updateResponse) {
		this.updateResponse = updateResponse;
	}

	public TelbetixTable getTable() {
		return table;
	}

	public void setTable(TelbetixTable table) {
		this.table = table;
	}

	public String getUpdate() {
		return update;
	}
	
	
	
}
