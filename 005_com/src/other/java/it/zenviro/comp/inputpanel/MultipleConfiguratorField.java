/*
 * Keeps a list of rows for a field that holds several configured values. Each row is a snapshot of
 * name-value pairs taken from a configuration panel's visible fields. The father is the panel that
 * owns this field, and confPanel is where new and edited values are typed. Row indices are kept
 * equal to list positions, and handleEditRow depends on that. Set confPanel before calling
 * handleNewRow or handleEditRow, and set toEdit before handleEditRow.
 */
package it.zenviro.comp.inputpanel;

import it.zenviro.transformer.smeupobj.input.FieldWrapper;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;

import java.util.ArrayList;
import java.util.List;

public class MultipleConfiguratorField extends FieldWrapper {

	private static final long serialVersionUID = 1L;

	private final List<MultipleConfiguratorRow> rows;
	
	private final InputPanel father;
	
	private InputPanel confPanel;

	private MultipleConfiguratorRow toEdit;

	public MultipleConfiguratorField(InputPanel father, InputField wrapped) {
		super(wrapped);
		this.father = father;
		this.rows = new ArrayList<>();
	}

	public void addNewRow(MultipleConfiguratorRow row) {
		this.rows.add(row);
	}

	public boolean deleteRow(MultipleConfiguratorRow row) {
		boolean isDeleted = getRows().remove(row);
		// After a removal the later rows shift left, so indices are rewritten. Removing index 1 of
		// three rows turns the old index 2 into 1.
		if (isDeleted) { //sistemo gli indici
			for (int i = 0; i < getRows().size(); i++) {
				getRows().get(i).setRowIndex(i);
			}
		}
		return isDeleted;
	}

	public List<MultipleConfiguratorRow> getRows() {
		return rows;
	}

	public InputPanel getConfPanel() {
		return confPanel;
	}

	public InputPanel getFather() {
		return father;
	}

	public MultipleConfiguratorRow getToEdit() {
		return toEdit;
	}

	public void handleEditRow() {
		// Overwrites each field of the row at toEdit's index with the value of the same-named
		// field in the configuration panel's form.
		rows.get(toEdit.getRowIndex()).getFields().stream().forEach(f -> f.setValue(this.confPanel.getTelbetixForm().getInputFieldByName(f.getName()).getValue()));
	}

	public void handleNewRow() {
		// The new row's index is the current size, which is exactly the position it takes when
		// appended below.
		MultipleConfiguratorRow row = new MultipleConfiguratorRow(rows.size());
		
		for (InputField field : confPanel.getVisibleFields()) {
			// Only name and value are copied, at this moment; later edits in the panel do not
			// change the row.
			InputFieldPlaceHolder ph = new InputFieldPlaceHolder();
			ph.setName(field.getName());
			ph.setValue(field.getValue());
			
			row.getFields().add(ph);
		}
		
		rows.add(row);
	}

	public void setConfPanel(InputPanel confPanel) {
		this.confPanel = confPanel;
	}

	public void setToEdit(MultipleConfiguratorRow toEdit) {
		this.toEdit = toEdit;
	}
	
}
