/*
 * Holds one message as a plain bean of four properties, filled by
 * Telbetix2DTOConverter.convertMessages from a domain message and turned back into one by
 * convertMessagesBack.
 */
package com.telbetix.service.dto;

import java.io.Serializable;

/**
 * A message of a data structure: level, type, text and full text.
 */
public class TelbeTixMessageDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Copied from the domain message's livello; as an int it is 0 until set.
	 */
	private int level;
	private String type;
	private String message;
	private String fullMessage;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFullMessage() {
		return fullMessage;
	}

	public void setFullMessage(String fullMessage) {
		this.fullMessage = fullMessage;
	}

}
