/*
 * Holds the setup returned for an input panel: validation rules, the plain and combo field maps,
 * capability flags, the four mdv strings, the command buttons and the tables behind table fields.
 * Most members are plain get/set pairs. The object Boolean flags stay null until set, so a reader
 * can tell "not given" from false. Two maps differ from the rest: rules and tblFields are built
 * inside the class and filled by callers through their getters, with no setter.
 */
package it.zenviro.transformer.table.form;

import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.Rule;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InputPanelSetupResponse 
{
	/**
	 * Has no setter; getRules creates it on first call, so callers add rules straight into the
	 * returned map.
	 */
	private Map<String, Rule> rules;
	private Map<String, InputField> fields;
	private Map<String, InputField> comboFields;
	/**
	 * These Boolean flags start as null; a caller that unboxes one before it is set gets a
	 * NullPointerException.
	 */
	private Boolean delete;
	private Boolean insert;
	private Boolean update;
	private Boolean check;
	private Boolean initRow;
	private Boolean alwaysUpdate;
	private Boolean autoInsert;
	private String  mdvStr;
	private String  mdvCon;
	private String  mdvId;
	private String  mdvDesc;
	/**
	 * Primitive, unlike the other flags, so it reads false when never set.
	 */
	private boolean resetCommands;
	private List<InputButton> commands;
	/**
	 * Final and created eagerly; callers fill it through getTblFields, and it keeps the order in
	 * which fields were added.
	 */
	private final Map<String, TelbetixTable> tblFields = new LinkedHashMap<>();

	/**
	 * The tables that the table fields (Cmp="Tbl") of the setup hold, by field name.
	 */
	public Map<String, TelbetixTable> getTblFields()
	{
		return tblFields;
	}
	
	public Map<String, InputField> getFields()
	{
		return fields;
	}
	public void setFields(Map<String, InputField> fields)
	{
		this.fields = fields;
	}
	public Map<String, InputField> getComboFields()
	{
		return comboFields;
	}
	public void setComboFields(Map<String, InputField> comboFields)
	{
		this.comboFields = comboFields;
	}
	public Boolean isDelete()
	{
		return delete;
	}
	public void setDelete(Boolean delete)
	{
		this.delete = delete;
	}
	public Boolean isInsert()
	{
		return insert;
	}
	public void setInsert(Boolean insert)
	{
		this.insert = insert;
	}
	public Boolean isUpdate()
	{
		return update;
	}
	public void setUpdate(Boolean update)
	{
		this.update = update;
	}
	public String getMdvStr()
	{
		return mdvStr;
	}
	public void setMdvStr(String mdvStr)
	{
		this.mdvStr = mdvStr;
	}
	public String getMdvCon()
	{
		return mdvCon;
	}
	public void setMdvCon(String mdvCon)
	{
		this.mdvCon = mdvCon;
	}
	public String getMdvId()
	{
		return mdvId;
	}
	public void setMdvId(String mdvId)
	{
		this.mdvId = mdvId;
	}
	public String getMdvDesc()
	{
		return mdvDesc;
	}
	public void setMdvDesc(String mdvDesc)
	{
		this.mdvDesc = mdvDesc;
	}
	public Boolean isInitRow()
	{
		return initRow;
	}
	public void setInitRow(Boolean initRow)
	{
		this.initRow = initRow;
	}
	public Boolean isAlwaysUpdate()
	{
		return alwaysUpdate;
	}
	public void setAlwaysUpdate(Boolean alwaysUpdate)
	{
		this.alwaysUpdate = alwaysUpdate;
	}
	public Boolean isAutoInsert()
	{
		return autoInsert;
	}
	public void setAutoInsert(Boolean autoInsert)
	{
		this.autoInsert = autoInsert;
	}
	public List<InputButton> getCommands()
	{
		return commands;
	}
	public void setCommands(List<InputButton> commands)
	{
		this.commands = commands;
	}
	public boolean isResetCommands()
	{
		return resetCommands;
	}
	public void setResetCommands(boolean resetCommands)
	{
		this.resetCommands = resetCommands;
	}
	public Boolean isCheck()
	{
		return check;
	}
	public void setCheck(Boolean check)
	{
		this.check = check;
	}
	public Map<String, Rule> getRules()
	{
		// Created lazily so getRules never returns null, even when no rule was ever added.
		if(rules==null)
		{
			rules = new LinkedHashMap<String, Rule>();
		}
		return rules;
	}

}
