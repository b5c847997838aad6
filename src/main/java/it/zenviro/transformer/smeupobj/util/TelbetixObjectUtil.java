package it.zenviro.transformer.smeupobj.util;

import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * Helpers on objects.
 */
public class TelbetixObjectUtil {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private TelbetixObjectUtil() {
	}

	/**
	 * True for an object of a business class, whose codes can be searched by their text.
	 */
	public static boolean isSearchable(TelbetixObject so) {
		return null != so && so.isObject();
	}
}
