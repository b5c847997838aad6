package com.telbetix.service.oav;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.telbetix.connector.fun.FUN;

/**
 * Reading the object attributes (OAV) asked by a FUN.
 */
public final class OavUtils {

	/** Parameter of the FUN that names the attributes, e.g. P(Nam(J/07;J/08)). */
	public static final String NAM = "Nam";

	private OavUtils() {
	}

	/**
	 * The attributes named by the "Nam" parameter, separated by ';'; none without it.
	 */
	public static String[] getVarOavNam(FUN f) {
		String nam = null;
		// A blank parameter skips parsing and yields an empty array.
		if (!f.getParametro().trim().isEmpty()) {
			nam = AssigmentExecutor.compileAsNameValueMap(f.getParametro()).get(NAM);
		}
		// For example, "J/07;J/08;" gives [J/07, J/08], because split drops trailing empty
		// strings. Spaces inside are kept.
		return null == nam || nam.trim().isEmpty() ? new String[0] : nam.trim().split(";");
	}
}
