/*
 * Sets the contract a form data structure must meet: field lookup, capability and mode flags,
 * layouts, commands, row data and the mdv strings. Getters return Boolean while the matching
 * setters take boolean, so a value that was never set can read as null, but once set it cannot be
 * turned back to null through this interface. getRules and setRules have defaults that keep no
 * rules, so forms without rules need not override them. getInputFieldBySecureId is built on
 * getInputFieldList alone.
 */
package it.zenviro.transformer.table.form;

import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.Rule;

import java.util.List;
import java.util.Map;

/**
 * A form data structure built on TelbetixDataStructure. Capability flags are Boolean, so an
 * implementation may report null as "unknown".
 */
public interface TelbetixForm extends TelbetixDataStructure
{
	/**
	 * Returns null by default rather than an empty map, so callers must check for null.
	 */
	default Map<String, Rule> getRules()
	{
		return null;
	}
	
	/**
	 * By default the given map is discarded, so a later getRules still returns null unless the
	 * implementation overrides both methods.
	 */
	default void setRules(Map<String, Rule> rules)
	{
	}
	
	List<InputField> getInputFieldList();
	
	InputField getInputFieldByName(String fieldName);
	
	@Override
	String getDebugInfo();
	
	Boolean insertEnabled();
	
	Boolean updateEnabled();
	
	Boolean deleteEnabled();
	
	Boolean checkEnabled();
		
	int getDataRowId();
	
	Boolean getInitRow();
	
	int getRowCount();
	
	Boolean isInInsertMode();
	
	Boolean isInDeleteMode();
	
	Boolean isInUpdateMode();
	
	List<InputField> getVisibleInputFields();

	List<InputButton> getCommands();
	
	List<NodeLayout<InputFieldGroup>> getLayouts();
	
	InputField getPreviousField(InputField field);
	
	boolean isMultiFormat();
	
	boolean isReadOnly();
	
	Boolean isAlwaysUpdate();
	
	Boolean isAutoInsert();

	void setAlwaysUpdate(boolean alwaysUpdate);

	void setAutoInsert(boolean autoInsert);
	
	void setInitRow(boolean initRow);

	void setCommands(List<InputButton> commands);
	
	void setInDeleteMode(boolean inDeleteMode);
	
	void setInInsertMode(boolean inInsertMode);
	
	void setInsertEnabled(boolean insertEnabled);

	void setLayouts(List<NodeLayout<InputFieldGroup>> layouts);

	void setUpdateEnabled(boolean updateEnabled);
	
	void setDeleteEnabled(boolean deleteEnabled);
	
	void setCheckEnabled(boolean checkEnabled);
	
	void setReadOnly(boolean readOnly);

	int getIndexKey();

	String getXml();	
	
	String getMdvStr();

	void setMdvStr(String string);

	String getMdvCon();
	
	void setMdvCon(String mdvCon);

	String getMdvId();
	
	void setMdvId(String mdvId);

	String getMdvDesc();

	void setMdvDesc(String descStr);
	
	/**
	 * Scans the field list in order and returns the first field whose secure ID equals the
	 * argument. It returns null when the list is null or empty, or when no field matches.
	 */
	default InputField getInputFieldBySecureId(String inputFieldSecureId)
	{
		List<InputField> list = getInputFieldList();
		if(list == null || list.isEmpty())
		{
			return null;
		}
		for(InputField f: getInputFieldList())
		{
			if(f.getSecureID().equals(inputFieldSecureId))
			{
				return f;
			}
		}
		return null;

	}
}
