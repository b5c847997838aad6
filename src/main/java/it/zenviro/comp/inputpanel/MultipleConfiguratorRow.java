package it.zenviro.comp.inputpanel;

import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A row of placeholder fields together with its row index.
 */
public class MultipleConfiguratorRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<InputFieldPlaceHolder> fields;

	private int rowIndex;
	
	public MultipleConfiguratorRow(int rowIndex) {
		this.rowIndex = rowIndex;
		// Starts with an empty list. setFields can swap in another list, and a null one makes the
		// lookups below throw.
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

	/**
	 * @return the field of the row with the given name, null when the row has none
	 */
	public InputFieldPlaceHolder getFieldByName(String name) {
		// The first field with the name wins. Unnamed fields never match.
		return fields.stream().filter(f -> f.getName() != null && f.getName().equals(name)).findFirst().orElse(null);
	}

	/**
	 * @return the values of the fields of the row that are not empty, separated by a space
	 */
	public String getValue() {
		// E.g. values "A", null, "  " and "B" give "A B"; kept values are not trimmed.
		return fields.stream().map(InputFieldPlaceHolder::getValue).filter(v -> v != null && !v.trim().isEmpty())
				.collect(Collectors.joining(" "));
	}

}
