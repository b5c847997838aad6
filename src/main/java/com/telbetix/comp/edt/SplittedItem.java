/*
 * Holds, as a serializable bean, where the member of the lower pane comes from and its text; every
 * field is null until its setter runs.
 */
package com.telbetix.comp.edt;

import java.io.Serializable;

/**
 * The member shown in the lower half of a split editor.
 */
public class SplittedItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String library;
	private String file;
	private String name;
	/**
	 * The content is set separately from library, file and name, so nothing here keeps it matching
	 * the member they name.
	 */
	private String content;

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
