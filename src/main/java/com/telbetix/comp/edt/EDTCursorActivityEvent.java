package com.telbetix.comp.edt;

import org.primefaces.extensions.component.codemirror.CursorActivityEvent.Position;

/**
 * The cursor of an editor moved: the editor, its text and the new position of the cursor.
 */
public class EDTCursorActivityEvent {

	private EDT component;
	private String content;
	/**
	 * This Position is the CodeMirror cursor position from PrimeFaces Extensions, not this
	 * package's Position class, despite the shared name.
	 */
	private Position cursorPosition;

	public EDT getComponent() {
		return component;
	}

	public void setComponent(EDT component) {
		this.component = component;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Position getCursorPosition() {
		return cursorPosition;
	}

	public void setCursorPosition(Position cursorPosition) {
		this.cursorPosition = cursorPosition;
	}
}
