/*
 * Stand-in for the cursor-activity event of the CodeMirror editor of a customised PrimeFaces
 * Extensions build that no registry serves (no primefaces-extensions version on Maven Central
 * has it): the editor's text and the position of its cursor when the cursor moved. Holds only
 * what the program calls.
 */
package org.primefaces.extensions.component.codemirror;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.component.behavior.Behavior;
import javax.faces.event.AjaxBehaviorEvent;

public class CursorActivityEvent extends AjaxBehaviorEvent {

	private static final long serialVersionUID = 1L;

	private final String content;
	private final Position position;

	public CursorActivityEvent(UIComponent component, Behavior behavior, String content, Position position) {
		super(component, behavior);
		this.content = content;
		this.position = position;
	}

	public String getContent() {
		return content;
	}

	public Position getPosition() {
		return position;
	}

	/**
	 * Where the cursor stands: its line, counted from 0 as the editor does.
	 */
	public static class Position implements Serializable {

		private static final long serialVersionUID = 1L;

		private final int line;

		public Position(int line) {
			this.line = line;
		}

		public int getLine() {
			return line;
		}
	}
}
