package com.telbetix.comp.edt;

import java.io.Serializable;

/**
 * A member opened beside the edited one to compare them: its content and where it comes from.
 */
public class ExamineItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String content;
	private final String name;
	private final String library;
	private final String file;

	/**
	 * All four fields are final. HistoryItem passes null for name, library and file, so those may
	 * be null.
	 */
	public ExamineItem(String content, String name, String library, String file) {
		this.content = content;
		this.name = name;
		this.library = library;
		this.file = file;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public String getLibrary() {
		return library;
	}

	public String getFile() {
		return file;
	}
}
