package com.telbetix.comp.edt;

import com.telbetix.comp.edt.TokenGroup.Format;

/**
 * A token of a script line: a tag or an attribute, with the columns of its name and, for an
 * attribute, the columns of its value and the way the value is written.
 */
public class BasicScriptToken {

	private String tokenName;
	/**
	 * Ranges run from the first column to one past the last, as Matcher start and end do.
	 */
	private Range rangeTokenName;
	/**
	 * Stays null for a FREE attribute, because the tokenizer sets it only when a value follows the
	 * name.
	 */
	private Range rangeTokenValue;
	private Format attributeFormat;

	public String getTokenName() {
		return tokenName;
	}

	public void setTokenName(String tokenName) {
		this.tokenName = tokenName;
	}

	public Range getRangeTokenName() {
		return rangeTokenName;
	}

	public void setRangeTokenName(Range rangeTokenName) {
		this.rangeTokenName = rangeTokenName;
	}

	public Range getRangeTokenValue() {
		return rangeTokenValue;
	}

	public void setRangeTokenValue(Range rangeTokenValue) {
		this.rangeTokenValue = rangeTokenValue;
	}

	public Format getAttributeFormat() {
		return attributeFormat;
	}

	public void setAttributeFormat(Format attributeFormat) {
		this.attributeFormat = attributeFormat;
	}
}
