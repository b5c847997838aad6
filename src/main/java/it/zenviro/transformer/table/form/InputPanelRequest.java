/*
 * Holds one input panel request as a plain data holder: the operation name, an operation index,
 * the row index, the ide value, and the field lists before and after the change.
 */
package it.zenviro.transformer.table.form;

import it.zenviro.transformer.smeupobj.input.InputField;

import java.util.List;

public class InputPanelRequest {
	private int opIndex;
	private int rowIndex;
	/**
	 * Stored and returned by reference; nothing here checks that before and after hold the same
	 * number of fields.
	 */
	private List<InputField> before;
	private List<InputField> after;
	private String operation;
	private String ide;
	public int getOpIndex() {
		return opIndex;
	}
	public void setOpIndex(int opIndex) {
		this.opIndex = opIndex;
	}
	public int getRowIndex() {
		return rowIndex;
	}
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	public List<InputField> getBefore() {
		return before;
	}
	public void setBefore(List<InputField> before) {
		this.before = before;
	}
	public List<InputField> getAfter() {
		return after;
	}
	public void setAfter(List<InputField> after) {
		this.after = after;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getIde() {
		return ide;
	}
	public void setIde(String ide) {
		this.ide = ide;
	}
	
}
