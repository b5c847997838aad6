package com.telbetix.ketchup.dto.table;

import java.io.Serializable;

/**
 * A child column of a grouped column.
 */
public class KetchupChildrenColumnDTO implements Serializable {

	/**
	 * The class has no fields, so it carries no column data of its own.
	 */
	private static final long serialVersionUID = 1L;

}
