package it.zenviro.transformer.smeupobj.input;

import com.telbetix.interpreter.RowVariableContext;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.form.TelbetixFormTable;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class InputFieldGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Builds a new filler field on each call. Every getter returns null or false and every setter
	 * does nothing, so the name is null. getFormVariables returns a fresh empty RowVariableContext
	 * instead of null.
	 */
	private static InputField createFakeFieldPlaceHolder() {
		return new InputField() {
			private static final long serialVersionUID = 1L;
			@Override public boolean dependesOn(String fieldName) {return false;}
			@Override public Boolean getAutoEnter() {return null;}
			@Override public String getComboFun() {return null;}
			@Override public List<TelbetixObject> getComboValues() {return null;}
			@Override public String getCtl() {return null;}
			@Override public String getDec() {return null;}
			@Override public String getDynamicSearch() {return null;}
			@Override public String getExtAttributeByName(String extAttribute) {return null;}
			@Override public String getExtAttributeByName(String comp, String attribute) {return null;}
			@Override public String getExtension() {return null;}
			@Override public String getGraphComp() {return null;}
			@Override public String getGroup() {return null;}
			@Override public String getIO() {return null;}
			@Override public TelbeTixMessage getMessage() {return null;}
			@Override public String getName() {return null;}
			@Override public String getNonEsi() {return null;}
			@Override public String getObb() {return null;}
			@Override public String getOggetto() {return null;}
			@Override public String getOldValue() {return null;}
			@Override public String getPfk() {return null;}
			@Override public TelbetixObject getTelbetixObject() {return null;}
			@Override public List<TelbetixObject> getTelbetixObjectList() {return null;}
			@Override public String getStyle() {return null;}
			@Override public String getTesto() {return null;}
			@Override public String getTfk() {return null;}
			@Override public Object getUploadedFile() {return null;}
			@Override public String getUseAs() {return null;}
			@Override public String getValue() {return null;}
			@Override public boolean hasDescrMode() {return false;}
			@Override public boolean isAutocomplete() {return false;}
			@Override public boolean isBarcode() {return false;}
			@Override public boolean isButton() {return false;}
			@Override public boolean isCheckbox() {return false;}
			@Override public boolean isColor() {return false;}
			@Override public boolean isCombo() {return false;}
			@Override public boolean isDecde() {return false;}
			@Override public boolean isDate() {return false;}
			@Override public boolean isDec() {return false;}
			@Override public boolean isDescriptionField() {return false;}
			@Override public boolean isDisabled() {return false;}
			@Override public boolean isDynamicCombo() {return false;}
			@Override public boolean isEditor() {return false;}
			@Override public boolean isExtendedEditor() {return false;}
			@Override public boolean isFieldDecodeSupported() {return false;}
			@Override public boolean isFile() {return false;}
			@Override public boolean isGraph() {return false;}
			@Override public boolean isGraphicImage() {return false;}
			@Override public boolean isKeyboard() {return false;}
			@Override public boolean isLoadComboValues() {return false;}
			@Override public boolean isMemo() {return false;}
			@Override public boolean isModified() {return false;}
			@Override public boolean isMultiComplete() {return false;}
			@Override public boolean isMultiValues() {return false;}
			@Override public boolean isNumber() {return false;}
			@Override public boolean isPassword() {return false;}
			@Override public boolean isPickList() {return false;}
			@Override public boolean isRadio() {return false;}
			@Override public boolean isRange() {return false;}
			@Override public boolean isRating() {return false;}
			@Override public boolean isSearch() {return false;}
			@Override public boolean isSelectBooleanButton() {return false;}
			@Override public boolean isSelectManyButton() {return false;}
			@Override public boolean isSelectManyCheckbox() {return false;}
			@Override public boolean isSelectManyConfig() {return false;}
			@Override public boolean isSelectManyMenu() {return false;}
			@Override public boolean isSelectOneButton() {return false;}
			@Override public boolean isSignature() {return false;}
			@Override public boolean isSlider() {return false;}
			@Override public boolean isSpinner() {return false;}
			@Override public boolean isSwitch() {return false;}
			@Override public boolean isTable() {return false;}
			@Override public boolean isProgressBar() {return false;}
			@Override public boolean isTextField() {return false;}
			@Override public boolean isTime() {return false;}
			@Override public boolean isTimePicker() {return false;}
			@Override public void setAutoEnter(Boolean autoEnter) {}
			@Override public void setComboFun(String combofun) {}
			@Override public void setComboValues(List<TelbetixObject> telbetixObject) {}
			@Override public void setCtl(String ctl) {}
			@Override public void setDynamicSearch(String dynamicSearch) {}
			@Override public void setExtension(String extension) {}
			@Override public void setGraphComp(String graphComp) {}
			@Override public void setGroup(String group) {}
			@Override public void setIO(String io) {}
			@Override public void setIndex(int index) {}
			@Override public void setLength(String length) {}
			@Override public void setLoadComboValues(boolean loadComboValues) {}
			@Override public void setMessage(TelbeTixMessage message) {}
			@Override public void setName(String name) {}
			@Override public void setNonEsi(String nonEsi) {}
			@Override public void setObb(String obb) {}
			@Override public void setOldValue(String oldValue) {}
			@Override public void setPfk(String pfk) {}
			@Override public void setTelbetixObject(TelbetixObject telbetixObject) {}
			@Override public void setTelbetixObjectList(List<TelbetixObject> objects) {}
			@Override public void setStyle(String style) {}
			@Override public void setTfk(String tfk) {}
			@Override public void setUploadedFile(Object uploadedFile) {}
			@Override public void setUseAs(String useAs) {}
			@Override public void setValue(String value) {}
			@Override public boolean isJLTelbetixObject() { return false; }
			@Override public TelbetixObject getTelbetixObjectFromJL() { return null; }
			@Override public String getTelbetixObjectJLParametro() { return null; }
			@Override public String getTelbetixObjectJLTipo() { return null; }
			@Override public boolean getFieldAsBoolean() { return false; }
			@Override public void setFieldAsBoolean(boolean value) { }
			@Override public Date getFieldAsDate() { return null; }
			@Override public void setFieldAsDate(Date date) { }
			@Override public String getSecureID() { return null; }
			@Override public boolean isConfiguration() { return false; }
			@Override public void setInputDataContext(InputDataContext inputDataContext) {}
			@Override public RowVariableContext getFormVariables() {
				return new RowVariableContext();
			}
			@Override public boolean isFileReader() { return false; }
			@Override public String getFmt() {return null;}
			@Override public void setFmt(String fmt) {}
		};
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
