package it.zenviro.comp.inputpanel;

import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultipleConfiguratorRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<InputFieldPlaceHolder> fields;

	private int rowIndex;
	
	public MultipleConfiguratorRow(int rowIndex) {
		this.rowIndex = rowIndex;
		this.fields = new ArrayList<>();
	}

	public List<InputFieldPlaceHolder> getFields() {
		return fields;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setFields(List<InputFieldPlaceHolder> fields) {
		this.fields = fields;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

}
