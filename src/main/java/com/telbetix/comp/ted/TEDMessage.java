package com.telbetix.comp.ted;

import it.zenviro.transformer.ted.Member;

/**
 * The outcome of saving the member of a text editor, shown next to the editor.
 */
public class TEDMessage {

	/** The outcomes of a save. */
	public enum Type {
		SUCCESS, NOTHING_TO_SAVE, MEMBER_CHANGED_ON_DISK, ERROR_SAVING_MESSAGE
	}

	private final Type type;
	private final Member member;
	/**
	 * Component and text are set after construction, and onMessage reads both, so set them before
	 * the event fires.
	 */
	private TED component;
	private String text;

	public TEDMessage(Type type, Member member) {
		this.type = type;
		this.member = member;
	}

	public Type getType() {
		return type;
	}

	public Member getMember() {
		return member;
	}

	public TED getComponent() {
		return component;
	}

	public void setComponent(TED component) {
		this.component = component;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
