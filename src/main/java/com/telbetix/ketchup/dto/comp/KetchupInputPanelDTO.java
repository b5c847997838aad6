/*
 * Holds an input panel as a serializable bean: an id fixed at construction, a list of fields, and
 * whether and with which label the submit button shows.
 */
package com.telbetix.ketchup.dto.comp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An input panel: its key (sent back with each field event), its visible fields and its submit
 * button.
 */
public class KetchupInputPanelDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Starts as an empty list, and getFields hands out this same list, so callers add fields to it
	 * directly; setFields replaces it with the given list, null included.
	 */
	private List<KetchupInputFieldDTO> fields = new ArrayList<>();
	private Boolean showSubmit;
	private String submitLabel;

	public KetchupInputPanelDTO(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public List<KetchupInputFieldDTO> getFields() {
		return fields;
	}

	public void setFields(List<KetchupInputFieldDTO> fields) {
		this.fields = fields;
	}

	public Boolean getShowSubmit() {
		return showSubmit;
	}

	public void setShowSubmit(Boolean showSubmit) {
		this.showSubmit = showSubmit;
	}

	public String getSubmitLabel() {
		return submitLabel;
	}

	public void setSubmitLabel(String submitLabel) {
		this.submitLabel = submitLabel;
	}

}
