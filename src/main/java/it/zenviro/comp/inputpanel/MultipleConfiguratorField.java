/*
 * Keeps one wrapped input field's list of configuration rows, plus a header row held apart from
 * that list. New rows are snapshots of the visible fields of a configuration panel (confPanel).
 * Editing copies that panel's current values into the row chosen with setToEdit. The field's value
 * joins every row's value with "; ". Call setConfPanel before handleNewRow or handleEditRow, and
 * setToEdit before handleEditRow. The row-index logic assumes each row's index equals its position
 * in rows.
 */
package it.zenviro.comp.inputpanel;

import it.zenviro.comp.out.OutputPanel;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FieldWrapper;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;

import java.util.ArrayList;
import java.util.List;

public class MultipleConfiguratorField extends FieldWrapper {

	private static final long serialVersionUID = 1L;
	
	private final List<MultipleConfiguratorRow> rows;
	/**
	 * Not part of rows, so it never appears in getValue, getDecodableObjects or the index
	 * renumbering done by deleteRow.
	 */
	private MultipleConfiguratorRow headerRow;
	private final InputPanel father;
	private InputPanel confPanel;
	/**
	 * Row whose index handleEditRow uses to find the row to overwrite; it is only read through
	 * getRowIndex.
	 */
	private MultipleConfiguratorRow toEdit;
	private boolean updateModeEnabled;
	
	/**
	 * A value qualifies only when it is non-null, not a date, and has a code that is non-blank
	 * after trimming; a code of "  " is rejected.
	 */
	private static boolean canBeDecoded(TelbetixObject o) {
		return o!=null && !o.isDate() && o.getCodice()!=null && !o.getCodice().trim().isEmpty();
	}
	
	public MultipleConfiguratorField(InputPanel father,InputField wrapped) {
		super(wrapped);
		this.father=father;
		this.rows=new ArrayList<>();
	}
	
	
	/**
	 * Builds a private InputPanel with a new id from TelbetixID and the output panel's form, so
	 * getFather().getTelbetixForm() is available to handleNewRow.
	 */
	public MultipleConfiguratorField(OutputPanel out,InputField field) {
		super(field);
		this.father=new InputPanel();
		this.father.setServiceInstanceId(TelbetixID.nextUUID());
		this.father.setTelbetixForm(out.getForm());
		this.rows=new ArrayList<>();
	}
	
	/**
	 * Appends the row as given and leaves its index untouched, unlike handleNewRow and deleteRow,
	 * which keep indices matching positions.
	 */
	public void addNewRow(MultipleConfiguratorRow row) {
		this.rows.add(row);
	}
	
	public void setHeaderRow(MultipleConfiguratorRow row) {
		this.headerRow=row;
	}
	
	/**
	 * Removal goes by List.remove(Object) equality; only when something was removed are the
	 * remaining rows renumbered. For example, deleting the row at index 1 of three makes the
	 * former index 2 become 1, which keeps handleEditRow's lookup by index correct.
	 */
	public boolean deleteRow(MultipleConfiguratorRow row) {
		boolean isDeleted=this.getRows().remove(row);
		if(isDeleted) {
			for (int i = 0; i < this.getRows().size(); i++) {
				this.getRows().get(i).setRowIndex(i);
			}
		}
		return isDeleted;
	}
	
	/**
	 * Walks rows in order and each row's fields in order, keeping objects from fields that support
	 * decoding, are not hidden, and pass canBeDecoded; the header row is not scanned.
	 */
	public List<TelbetixObject> getDecodableObjects(){
		List<TelbetixObject> toDecode = new ArrayList<>();
		this.rows.forEach(
			r -> r.getFields().stream().filter(
				inpField -> inpField.isFieldDecodeSupported() && !inpField.isHidden() && canBeDecoded(inpField.getTelbetixObject())
			).forEach(
				inpField -> toDecode.add(inpField.getTelbetixObject())
			)
		);
		return toDecode;
	}
	
	/**
	 * the actual table configuration rows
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
	 * Two rows "A" and "B" first build "A; B; ", then the trailing two characters are cut, giving
	 * "A; B". With no rows the early return gives "", avoiding a delete from index -2.
	 */
	@Override
	public String getValue() {
		StringBuilder sb=new StringBuilder();
		rows.forEach(r->sb.append(r.getValue()).append("; "));
		if(sb.length()==0) {
			return sb.toString();
		}
		return sb
				.delete(sb.length()-2, sb.length())
				.toString();
	}
	
	/**
	 * Overwrites each field of the row at toEdit's index with the value of the same-named field in
	 * confPanel's form; fails if toEdit or confPanel is unset or the index is out of range.
	 */
	public void handleEditRow() {
		this.rows.get(this.toEdit.getRowIndex()).getFields().stream().forEach(
				f->f.setValue(
						this.confPanel.getTelbetixForm().getInputFieldByName(f.getName()).getValue()
					)
		);	
	}
	
	/**
	 * The current size is passed to the new row before it is appended, so with three rows the new
	 * one gets 3, matching its position.
	 */
	public MultipleConfiguratorRow handleNewRow() {
		MultipleConfiguratorRow row = new MultipleConfiguratorRow(this.rows.size());
		for(InputField field:this.confPanel.getVisibleFields()) {
			 InputFieldPlaceHolder ph=new InputFieldPlaceHolder();
			 ph.setName(field.getName());
			 ph.setValue(field.getValue());
			 ph.setTesto(field.getTesto());
			 ph.setGraphComp(field.getGraphComp());
			 ph.setExtension(field.getExtension());
			 // A fresh object with the source field's canonical form and the entered value as
			 // code, so the row holds its own value and not the panel's object.
			 TelbetixObject so=new TelbetixObject(field.getTelbetixObject().getCanonicalForm());
			 so.setCodice(ph.getValue());
			 // Only when the father's form is a TelbetixTable are the separators set, each taken
			 // from the first character of the table's separator string.
			 if(getFather().getTelbetixForm() instanceof TelbetixTable) {
				 TelbetixTable t = (TelbetixTable) getFather().getTelbetixForm();
				 so.setDecimalSeparator(t.getDecimalSeparator().charAt(0));
				 so.setGroupingSeparator(t.getThousandSeparator().charAt(0));
			 }
			 ph.setTelbetixObject(so);
			 row.getFields().add(ph);
		}
		this.rows.add(row);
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
