/*
 * Keeps a list of configurator rows that together make up the value of one wrapped input field,
 * and builds, edits, removes and serializes those rows. New rows are copied from the visible
 * fields of a separate configuration panel. That panel must be set through setConfPanel before
 * handleNewRow or handleEditRow runs, and handleEditRow also needs the target row set through
 * setToEdit. Row indexes are kept equal to list positions: a new row takes the current size, and
 * deleting renumbers the rest.
 */
package it.zenviro.comp.inputpanel;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FieldWrapper;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;

import java.util.ArrayList;
import java.util.List;

public class MultipleConfiguratorField extends FieldWrapper {
	private static final long serialVersionUID = 1L;

	/**
	 * An object counts as decodable only when it is present, is not a date, and has a code that is
	 * not blank after trimming.
	 */
	private static boolean canBeDecoded(TelbetixObject o) {
		return o != null && !o.isDate() && o.getCodice() != null && !o.getCodice().trim().isEmpty();
	}
	private final InputPanel father;
	private InputPanel confPanel;
	private MultipleConfiguratorRow headerRow;
	private MultipleConfiguratorRow toEdit;
	
	private final List<MultipleConfiguratorRow> rows;

	/**
	 * Indicates if the multiple configurator update mode is enabled
	 */
	private boolean updateModeEnabled;
	
	public MultipleConfiguratorField(InputPanel father, InputField wrapped) {
		super(wrapped);
		this.father = father;
		this.rows = new ArrayList<>();
	}
	
	public void addNewRow(MultipleConfiguratorRow row) {
		this.rows.add(row);
	}
	
	public void setHeaderRow(MultipleConfiguratorRow row) {
		this.headerRow=row;
	}
	
	/**
	 * After a successful removal, every remaining row is renumbered to its position, so indexes
	 * stay contiguous from 0 and handleEditRow can look rows up by index; for example, deleting
	 * row 1 of rows 0, 1, 2 leaves indexes 0 and 1.
	 */
	public boolean deleteRow(MultipleConfiguratorRow row) {
		boolean isDeleted = getRows().remove(row);
		if(isDeleted) {
			for(int i=0; i<getRows().size(); i++) {
				getRows().get(i).setRowIndex(i);
			}
		}
		return isDeleted;
	}
	
	/**
	 * Gathers objects from all rows in row order, then field order, keeping only fields that
	 * support decoding, are not hidden and pass canBeDecoded.
	 */
	public List<TelbetixObject> getDecodableObjects(){
		List<TelbetixObject> toDecode = new ArrayList<>();
		rows.forEach(r -> 
			r.getFields().stream()
				.filter(inpField -> 
					inpField.isFieldDecodeSupported() && 
					!inpField.isHidden() && 
					canBeDecoded(inpField.getTelbetixObject()))
				.forEach(inpField -> 
					toDecode.add(inpField.getTelbetixObject())
				)
			);
		return toDecode;
	}

	/**
	 * Returns the live list, so changes made through it affect this field directly.
	 */
	public List<MultipleConfiguratorRow> getRows() {
		return rows;
	}
	
	public InputPanel getConfPanel() {
		return confPanel;
	}
	
	public InputPanel getFather() {
		return father;
	}

	public MultipleConfiguratorRow getHeaderRow() {
		return headerRow;
	}

	public MultipleConfiguratorRow getToEdit() {
		return toEdit;
	}

	/**
	 * Joins each row's value with "; "; for example, rows "A" and "B" give "A; B", and no rows
	 * give an empty string.
	 */
	@Override
	public String getValue() {
		StringBuilder sb = new StringBuilder();
		rows.forEach(r -> sb.append(r.getValue()).append("; "));
		if (sb.length()==0) {
			return sb.toString();
		}
		// Drops the separator appended after the last row.
		return sb.delete(sb.length()-2, sb.length()).toString();
	}
	
	/**
	 * Overwrites each field of the row at toEdit's index with the value of the same-named input
	 * field in the configuration panel's form.
	 */
	public void handleEditRow() {
        rows.get(toEdit.getRowIndex()).getFields().stream().forEach(f -> {
            f.setValue(confPanel.getTelbetixForm().getInputFieldByName(f.getName()).getValue());
        });
    }
	
	public MultipleConfiguratorRow handleNewRow() {
		// The new row's index is the current size, which is the position it takes once appended
		// below.
		MultipleConfiguratorRow row = new MultipleConfiguratorRow(rows.size());
        for (InputField field : confPanel.getVisibleFields()) {
            InputFieldPlaceHolder ph = new InputFieldPlaceHolder();
            ph.setName(field.getName());
            ph.setValue(field.getValue());
            ph.setTesto(field.getTesto());
            ph.setGraphComp(field.getGraphComp());
            ph.setExtension(field.getExtension());
            // Each placeholder gets its own new object in the source field's canonical form, with
            // the copied value as its code.
            TelbetixObject so = new TelbetixObject(field.getTelbetixObject().getCanonicalForm());
            so.setCodice(ph.getValue());
        	ph.setTelbetixObject(so);
            row.getFields().add(ph);
        }
        rows.add(row);
        return row;
	}
	
	public boolean isUpdateModeEnabled() {
		return updateModeEnabled;
	}
	
	public void setConfPanel(InputPanel confPanel) {
		this.confPanel = confPanel;
	}
	
	public void setToEdit(MultipleConfiguratorRow toEdit) {
		this.toEdit = toEdit;
	}
	
	public void setUpdateModeEnabled(boolean updateModeEnabled) {
		this.updateModeEnabled = updateModeEnabled;
	}
	
}
