package it.zenviro.transformer.rfunction;

import java.io.Serializable;

/**
 * The RFunction element that may wrap a FUN answer. The readers skip it and the data structures
 * only carry it along; nothing reads a member of it.
 */
public class RFunction implements Serializable {

	/**
	 * Kept at 1, since the class has no state to version.
	 */
	private static final long serialVersionUID = 1L;
}
