package com.telbetix.util;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

	/**
	 * Rounds to a whole number; intValueExact throws ArithmeticException when the result exceeds
	 * the int range.
	 */
	public static Integer getRoundedIntegerValue(TelbetixObject telbetixObject,
			RoundingMode roundingMode, Integer defaultIfNotNumeric) {
		BigDecimal bd = telbetixObject != null ? (telbetixObject.asNumber()) : null;
		if (bd == null)
			return defaultIfNotNumeric != null ? defaultIfNotNumeric : null;
		BigDecimal scaled = bd.setScale(0, roundingMode);
		return scaled.intValueExact();
	}

	/**
	 * True for a number too large for a double (and so for the client), false for null.
	 */
	public static boolean isInfinite(BigDecimal bd) {
		return null != bd && Double.isInfinite(bd.doubleValue());
	}
}
