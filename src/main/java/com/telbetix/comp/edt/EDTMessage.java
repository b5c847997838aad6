package com.telbetix.comp.edt;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.edt.Member;

/**
 * The outcome of saving the member of an editor, shown next to the editor.
 */
public class EDTMessage {

	/** The outcomes of a save. */
	public enum Type {
		SUCCESS, NOTHING_TO_SAVE, MEMBER_CHANGED_ON_DISK, ERROR_SAVING_MESSAGE
	}

	private final Type type;
	private final Member member;
	/**
	 * Type and member are fixed at construction. The component and the text are set later and stay
	 * null until then.
	 */
	private TelbetixUIComponent component;
	private String text;

	public EDTMessage(Type type, Member member) {
		this.type = type;
		this.member = member;
	}

	public Type getType() {
		return type;
	}

	public Member getMember() {
		return member;
	}

	public TelbetixUIComponent getComponent() {
		return component;
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
