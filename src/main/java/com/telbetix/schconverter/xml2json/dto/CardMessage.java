/*
 * Holds one message as fields set one by one; level is a primitive int, so it reads 0 until
 * setLevel is called, while unset text fields stay null.
 */
package com.telbetix.schconverter.xml2json.dto;

/**
 * A message of a schema.
 */
public class CardMessage {

	private String text;
	private String fullText;
	private String gravity;
	private String mode;
	private String type;
	private int level;

	public void setText(String text) {
		this.text = text;
	}

	public void setFullText(String fullText) {
		this.fullText = fullText;
	}

	public void setGravity(String gravity) {
		this.gravity = gravity;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
