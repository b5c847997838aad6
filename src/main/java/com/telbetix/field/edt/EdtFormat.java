package com.telbetix.field.edt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of buttons of the toolbar of a rich text editor field.
 */
public class EdtFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The getter returns and the setter stores the list itself, so callers share one live list.
	 */
	private List<EdtFormatElem> elements = new ArrayList<>();

	public List<EdtFormatElem> getElements() {
		return elements;
	}

	public void setElements(List<EdtFormatElem> elements) {
		this.elements = elements;
	}
}
