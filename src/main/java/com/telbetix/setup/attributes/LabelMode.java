package com.telbetix.setup.attributes;

import java.util.Arrays;
import java.util.Optional;

/**
 * How a field shows an object: the values of the setup attribute "LabelMode".
 */
public enum LabelMode {

	CODE_ONLY("CodeOnly"),
	DESC_ONLY("DescOnly"),
	CODE_AND_DESC("CodeAndDesc"),
	DESC_AND_CODE("DescAndCode");

	private final String attrValue;

	LabelMode(String attrValue) {
		this.attrValue = attrValue;
	}

	/**
	 * @return the value of the setup attribute
	 */
	public String getAttrValue() {
		return attrValue;
	}

	/**
	 * @return the mode of a setup attribute value (case ignored), empty when the value names none
	 */
	public static Optional<LabelMode> fromAttrValue(String attrValue) {
		// Compares against attrValue, not the constant name: "codeonly" matches CODE_ONLY,
		// "CODE_ONLY" does not. A null argument gives empty.
		return Arrays.stream(values()).filter(m -> m.attrValue.equalsIgnoreCase(attrValue)).findFirst();
	}

}
