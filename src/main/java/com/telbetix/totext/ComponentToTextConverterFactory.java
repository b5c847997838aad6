package com.telbetix.totext;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.matrix.Matrix;

/**
 * Gives the converter to text of a component, by its type.
 */
public final class ComponentToTextConverterFactory {

	private ComponentToTextConverterFactory() {
	}

	/**
	 * The converter of the component, or null when its type has none.
	 */
	@SuppressWarnings("rawtypes")
	public static ComponentToTextConverter get(TelbetixUIComponent comp) {
		// A new converter is made on each call. Types other than Matrix and Label get null, which
		// callers must handle.
		if (comp instanceof Matrix) {
			return new MatrixToTextConverter();
		}
		if (comp instanceof Label) {
			return new LabelToTextConverter();
		}
		return null;
	}
}
