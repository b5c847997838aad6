/*
 * Turns a Label component into plain text by returning its root element's text.
 */
package com.telbetix.totext;

import it.zenviro.comp.label.Label;

public class LabelToTextConverter implements ComponentToTextConverter<Label> {

	@Override
	public String convert(Label label) {
		return label.getRoot().getText();
	}

}
