package com.telbetix.ketchup.dto.comp.ech;

import java.io.Serializable;

/**
 * The options of the x axis of a chart.
 */
public class XAXisComponentOption implements Serializable {

	/**
	 * Fixed serialization version for a class that declares no fields.
	 */
	private static final long serialVersionUID = 1L;

}
