package com.telbetix.webui.pgb;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.util.TelbetixUtils;

import java.math.BigDecimal;

/**
 * Reads a progress bar object (J4;PGB): its code is the value, optionally followed by ";" and the
 * colour of the bar as RrrrGgggBbbb (e.g. "75;R000G128B000"); its text, when present, is the label.
 */
public final class ProgressBarHelper {

	private ProgressBarHelper() {
	}

	/**
	 * The value of the bar as plain text, e.g. "75".
	 */
	public static String getValue(TelbetixObject so) {
		// stripTrailingZeros drops the scale, and toPlainString avoids exponent form. 75.00 gives
		// "75", and 100 gives "100", not "1E+2".
		return so.getValueFromProgressBar().stripTrailingZeros().toPlainString();
	}

	/**
	 * The text of the object, or the value with a percent sign.
	 */
	public static String getLabel(TelbetixObject so) {
		if (null != so.getTesto() && !so.getTesto().trim().isEmpty()) {
			return so.getTesto().trim();
		}
		return getValue(so) + "%";
	}

	/**
	 * The colour of the bar as a CSS rgb() value, or "" when the code has none.
	 */
	public static String getNormalizedColor(TelbetixObject so) {
		// A null code counts as empty, so it has no colour.
		String code = null == so.getCodice() ? "" : so.getCodice();
		int idx = code.indexOf(';');
		if (idx < 0) {
			return "";
		}
		// Only the text after the first ";" is read as the colour. A null from getRGB gives "".
		String rgb = TelbetixUtils.getRGB(code.substring(idx + 1).trim());
		return null == rgb ? "" : rgb;
	}

	/**
	 * The style class of the bar by its value: low below 34, medium below 67, high from 67.
	 */
	public static String getColorClass(TelbetixObject so) {
		BigDecimal value = so.getValueFromProgressBar();
		// The bounds are half-open: 33.9 is low, 34 and 66.9 are medium, and 67 is high.
		if (value.compareTo(BigDecimal.valueOf(34)) < 0) {
			return "pgb-low";
		} else if (value.compareTo(BigDecimal.valueOf(67)) < 0) {
			return "pgb-medium";
		}
		return "pgb-high";
	}
}
