package com.telbetix.comp.edt;

import java.io.Serializable;

/**
 * A candidate offered by the autocompletion: the text written in the editor when it is chosen,
 * the text shown in the list, and whether it is a snippet of several lines.
 */
public class SuggestionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the inserted text. For snippets it may span several lines joined by CRLF.
	 */
	private String text;
	private String displayText;
	private boolean snippet;
	/** Character of the format of an attribute's value: "(", "\"" or "D". */
	private String format;

	/**
	 * Leaves text and displayText null and snippet false until the setters fill them.
	 */
	public SuggestionItem() {
	}

	public SuggestionItem(String text, String displayText, boolean snippet) {
		this.text = text;
		this.displayText = displayText;
		this.snippet = snippet;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public boolean isSnippet() {
		return snippet;
	}

	public void setSnippet(boolean snippet) {
		this.snippet = snippet;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	public String toString() {
		// This is the text IDENTITY_INFO_LOGGER writes at info level. format is not part of it.
		return "SuggestionItem{text=" + text + ", displayText=" + displayText + ", snippet=" + snippet + "}";
	}
}
