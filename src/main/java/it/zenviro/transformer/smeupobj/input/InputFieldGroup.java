package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.table.form.TelbetixFormTable;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class InputFieldGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Builds a new filler field on each call: a placeholder with no name and no value.
	 */
	private static InputField createFakeFieldPlaceHolder() {
		return new InputFieldPlaceHolder();
	}
	private String name;
	private String title;
	private String fieldsPerCol;
	private String position;
	private List<InputField> fields = null;

	private List<InputField> visibleFieldsCache;

	public InputFieldGroup() {}

	public InputFieldGroup(String title) {
		this.title = title;
	}

	/**
	 * Counts the visible fields of the group.
	 */
	private int computeNumFields() {
		return getVisibleFields().size();
	}

	/**
	 * Uses fieldsPerCol as the row count. When it is null or empty, every visible field goes in
	 * one column, so rows equals the field count. A non-numeric value makes parseInt throw
	 * NumberFormatException. "0" yields 0, which callers must handle.
	 */
	private int computeRows() {
		if (null == getFieldsPerCol() || getFieldsPerCol().isEmpty()) {
			return computeNumFields();
		} else {
			return Integer.parseInt(getFieldsPerCol());
		}
	}

	/**
	 * Number of columns needed to lay out the visible fields, rounding up. Example: 7 fields with
	 * fieldsPerCol "3" gives 7 / 3 = 2, and 3 * 2 < 7, so 3 columns.
	 */
	public int getColumns() {

		// INLINE ignores fieldsPerCol and puts every field in one row.
		if ("INLINE".equalsIgnoreCase(getPosition())) {
			// if inline put fields side by side
			return computeNumFields();
		}

		int rows = computeRows();
		// Rows is 0 when there are no visible fields or fieldsPerCol is "0". Returning early
		// avoids dividing by zero.
		if(rows == 0) {
			return computeNumFields();
		}
		int numFields = computeNumFields();
		int cols = Math.abs(numFields / rows);
		if (rows * cols < numFields) {
			cols += 1;
		}
		return cols;
	}

	/**
	 * Created lazily, so this never returns null. Callers add to this list directly.
	 */
	public List<InputField> getFields() {
		if (null == fields) {
			fields = new LinkedList<>();
		}
		return fields;
	}
	public String getFieldsPerCol() {
		return fieldsPerCol;
	}
	public String getName() {
		return name;
	}
	public String getPosition() {
		return position;
	}
	public String getTitle() {
		return title;
	}

	/**
	 * Computed once from the current fields, dropping null entries and those with IO "H". Later
	 * changes to the fields list are not reflected until setVisibleFields replaces the cached
	 * list. Passing null makes the next call recompute it.
	 */
	public List<InputField> getVisibleFields() {
		if (null == visibleFieldsCache) {
			visibleFieldsCache = getFields().stream()
					.filter(f -> null != f && !"H".equalsIgnoreCase(f.getIO()))
					.collect(Collectors.toList());
		}
		return visibleFieldsCache;
	}

	public void setVisibleFields(List<InputField> visibleFields) {
		this.visibleFieldsCache = visibleFields;
	}

	/**
	 * Generates a list of input fields to be represented in the matrix of the form
	 * Empty fields are filled with a place holder field, to reserve their space
	 * in the matrix (its name is null).
	 * 
	 * @return List<InputField>
	 */
	public List<InputField> getVisibleFieldsReordered(TelbetixFormTable form) {

		List<InputField> source = getVisibleFields();
		List<InputField> dest = null;

		// An empty source is returned as is. That is the cached list itself, not a new one.
		if (null == source || source.isEmpty()) {
			return source;
		} else {
			dest = new LinkedList<>();
		}

		int fs = source.size();
		// A zero row count is treated as 1, so all fields fall in a single row.
		int maxRows = computeRows() == 0 ? 1 : computeRows();
		int cols = ((fs / maxRows) + ((fs % maxRows) != 0 ? 1 : 0));
		// When fieldsPerCol exceeds the field count, rows shrinks to the field count. This stops
		// whole rows of placeholders from being produced.
		int rows = Math.min(maxRows, fs);
		for (int r = 0; r < rows; ++r) {
			for (int c = 0; c < cols; ++c) {
				// Column-major index of the cell. Indexes past the last field become placeholders.
				if(fs > rows * c + r) {
					// if a form is given, use its own input field with the same name
					if(null != form) {
						InputField src = source.get(rows * c + r);
						InputField dst = form.getInputFieldByName(src.getName());
						dest.add(dst);
					} else {
						dest.add(source.get(rows * c + r));						
					}
				} else {
					// places a placeholder field where no field exists
					dest.add(createFakeFieldPlaceHolder());
				}
			}
		}
		return dest;
	}
	/**
	 * Replaces the fields of the group; the visible fields are computed again.
	 */
	public void setFields(List<InputField> fields) {
		this.fields = fields;
		this.visibleFieldsCache = null;
	}

	public void setFieldsPerCol(String fieldsPerCol) {
		this.fieldsPerCol = fieldsPerCol;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPosition(String position) {
		this.position = position;
	}
}
