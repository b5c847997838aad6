package com.telbetix.service.dto;

import java.io.Serializable;

/**
 * An action of a data structure, as sent to the web components.
 */
public class TelbeTixActionDTO implements Serializable {

	/**
	 * Changing this id makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

}
