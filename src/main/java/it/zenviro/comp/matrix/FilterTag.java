package it.zenviro.comp.matrix;

import java.io.Serializable;
import java.util.Optional;

/**
 * A filter applied to the data of a component, as listed by the filter service: the field it
 * works on, its text, and the FUNs that change and remove it.
 */
public class FilterTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attribute;
	private String description;
	private String fieldName;
	private String updateFun;
	private String deleteFun;

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * @return the FUN that changes the filter, empty when the filter can't be changed
	 */
	public Optional<String> getUpdateFun() {
		// A null, empty or whitespace-only FUN counts as absent, so a present Optional never holds
		// blank text.
		return updateFun == null || updateFun.trim().isEmpty() ? Optional.empty() : Optional.of(updateFun);
	}

	public void setUpdateFun(String updateFun) {
		this.updateFun = updateFun;
	}

	public String getDeleteFun() {
		return deleteFun;
	}

	public void setDeleteFun(String deleteFun) {
		this.deleteFun = deleteFun;
	}

	@Override
	public String toString() {
		// The description is the display text, so a tag without one prints as null.
		return description;
	}
}
