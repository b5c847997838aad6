/*
 * Lists the text-formatting options a setup value can name, each pairing a lowercase key with an
 * optional fixed value and a flag, and resolves a setup string back to its option by that key.
 */
package com.telbetix.field.edt;

import java.util.Arrays;

/**
 * Definition of the elements available in Setup to define the text formatting
 *
 */
public enum EdtFormatElem {
	BACKGROUND("background", null, false), BOLD("bold", null, false), COLOR("color", null, false),
	FONT("font", null, true), INLINE_CODE("code", null, false), ITALIC("italic", null, false),
	LINK("link", null, false), SIZE("size", null, true), STRIKETHROUGH("strike", null, false),
	SCRIPT("script", null, false), UNDERLINE("underline", null, false), BLOCKQUOTE("blockquote", null, false),
	/**
	 * Both list entries share the key list and differ only by value, so a lookup by key alone
	 * cannot tell them apart.
	 */
	HEADER("header", null, false), INDENT("indent", null, false), LIST_ORDERED("list", "ordered", false),
	LIST_BULLET("list", "bullet", false), TEXT_ALIGNMENT("align", null, true), TEXT_DIRECTION("direction", null, false),
	CODE_BLOC("code-block", null, false), FORMULA("formula", null, false), IMAGE("image", null, false),
	VIDEO("video", null, false);

	/**
	 * Compares each key case-insensitively and returns null when none matches, including for a
	 * null argument; for list, either list entry may come back.
	 */
	public final static EdtFormatElem getFromSetupValue(String setupValue) {
		return Arrays.asList(EdtFormatElem.values()).stream()
					.filter(fe -> fe.getClazz().equalsIgnoreCase(setupValue))
					.findAny()
					.orElse(null);
	}

	private final String clazz;
	private final String value;
	private final boolean select;

	EdtFormatElem(String clazz, String value, boolean select) {
		this.clazz = clazz;
		this.value = value;
		this.select = select;
	}

	public String getClazz() {
		return clazz;
	}

	public String getHtmlClass() {
		return "ql-" + getClazz();
	}

	public String getValue() {
		return value;
	}

	public boolean isSelect() {
		return select;
	}

}
