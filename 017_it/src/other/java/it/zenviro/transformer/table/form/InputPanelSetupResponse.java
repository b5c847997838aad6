/*
 * Carries the configuration of an input panel as plain properties with no logic: the field
 * definitions keyed by name, a second keyed map of combo fields, nullable Boolean switches for
 * delete, insert, update, check, initial row, always-update and auto-insert, four mdv strings and
 * a list of command buttons. Each getter returns the stored reference as is, so a caller that
 * changes a returned map or list changes this object's state too.
 */
package it.zenviro.transformer.table.form;

import it.zenviro.transformer.smeupobj.input.InputButton;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.util.List;
import java.util.Map;

public class InputPanelSetupResponse {
	/**
	 * Keyed by String; a duplicate key in a map supplied through setFields keeps only one
	 * InputField for that name, as with any Map.
	 */
	private Map<String, InputField> fields;
	private Map<String, InputField> comboFields;
	/**
	 * The switches are Boolean wrappers, so each starts as null until set, and unboxing a null one
	 * in a condition throws NullPointerException; callers must test for null before treating it as
	 * false.
	 */
	private Boolean delete;
	private Boolean insert;
	private Boolean update;
	private Boolean check;
	private Boolean initRow;
	private Boolean alwaysUpdate;
	private Boolean autoInsert;
	private String mdvStr;
	private String mdvCon;
	private String mdvId;
	private String mdvDesc;
	/**
	 * Unlike the other switches this is a primitive boolean, so it defaults to false and can never
	 * be null.
	 */
	private boolean resetCommands;
	private List<InputButton> commands;
	
	public Map<String, InputField> getFields() {
		return fields;
	}
	public void setFields(Map<String, InputField> fields) {
		this.fields = fields;
	}
	public Map<String, InputField> getComboFields() {
		return comboFields;
	}
	public void setComboFields(Map<String, InputField> comboFields) {
		this.comboFields = comboFields;
	}
	public Boolean isDelete() {
		return delete;
	}
	public void setDelete(Boolean delete) {
		this.delete = delete;
	}
	
	public Boolean isInsert() {
		return insert;
	}
	public void setInsert(Boolean insert) {
		this.insert = insert;
	}
	public Boolean isUpdate() {
		return update;
	}
	public void setUpdate(Boolean update) {
		this.update = update;
	}
	public String getMdvStr() {
		return mdvStr;
	}
	public void setMdvStr(String mdvStr) {
		this.mdvStr = mdvStr;
	}
	public String getMdvCon() {
		return mdvCon;
	}
	public void setMdvCon(String mdvCon) {
		this.mdvCon = mdvCon;
	}
	public String getMdvId() {
		return mdvId;
	}
	public void setMdvId(String mdvId) {
		this.mdvId = mdvId;
	}
	public String getMdvDesc() {
		return mdvDesc;
	}
	public void setMdvDesc(String mdvDesc) {
		this.mdvDesc = mdvDesc;
	}
	public Boolean isInitRow() {
		return initRow;
	}
	public void setInitRow(Boolean initRow) {
		this.initRow = initRow;
	}
	public Boolean isAlwaysUpdate() {
		return alwaysUpdate;
	}
	public void setAlwaysUpdate(Boolean alwaysUpdate) {
		this.alwaysUpdate = alwaysUpdate;
	}
	public Boolean isAutoInsert() {
		return autoInsert;
	}
	public void setAutoInsert(Boolean autoInsert) {
		this.autoInsert = autoInsert;
	}
	public List<InputButton> getCommands() {
		return commands;
	}
	public void setCommands(List<InputButton> commands) {
		this.commands = commands;
	}
	public boolean isResetCommands() {
		return resetCommands;
	}
	public void setResetCommands(boolean resetCommands) {
		this.resetCommands = resetCommands;
	}
	public Boolean isCheck() {
		return this.check;
	}
	public void setCheck(Boolean check) {
		this.check = check;
	}
	
}
