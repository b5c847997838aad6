/*
 * Decides whether an input field's value needs decoding.
 */
package com.telbetix.field;

import it.zenviro.transformer.smeupobj.input.InputField;

public class InputFieldUtils {

	public static boolean hasToBeDecoded(InputField field) {
		// A graphic component answers through its own decode flag; any other field is decoded only
		// when it is none of the listed special kinds.
		if (field.isGraphComp()) {
			return field.getGraphComp().isDecodeEnabled();
		} else {
			return !field.isHidden() && !field.isSearch() && !field.isRating() && !field.isNumber() && !field.isProgressBar() 
					&& !field.isGraphicImage() && !field.isCheckbox() && !field.isRadio() && !field.isTime() && !field.isSelectBooleanButton() 
					&& !field.isRange() && !field.isColor() && !field.isFile() && !field.isFileReader() && !field.isDec() && !field.isPassword() 
					&& !field.isOggettoGenerico() && !field.isDate() && !field.isText() && !field.isSpinner() 
					&& !field.isDecde() && !field.isMemo();
		}
	}

}
