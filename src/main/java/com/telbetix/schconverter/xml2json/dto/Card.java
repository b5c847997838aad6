/*
 * Holds one card as plain fields that only setters fill; with no getters, the JSON comes from
 * reading the fields directly, as Gson does in ScpSchInterpreterJson. Sections and components grow
 * one card at a time through the add methods, while every other list is replaced whole by its
 * setter.
 */
package com.telbetix.schconverter.xml2json.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A schema, a section of it or a component, as {@link com.telbetix.schconverter.xml2json.CardConverter}
 * turns a schema into JSON: the fields are written as they are named here.
 */
public class Card {

	private String id;
	private String title;
	private String subNote;
	private String type;
	private String dSep;
	private String layout;
	private String dim;
	private String load;
	private String fun;
	private String info;
	/**
	 * A primitive, so it reads false until set and is always written, while each object field
	 * stays null until set and is left out by the Gson built in ScpSchInterpreterJson, which does
	 * not serialize nulls.
	 */
	private boolean loaded;
	private Map<String, Object> data;
	private Map<String, String> laySetup;
	private Map<String, Map<String, Map<String, String>>> options;
	private List<Card> sections;
	private List<Card> components;
	private List<CardMessage> messages;
	private List<CardAction> actions;
	private List<CardStyle> styles;
	private List<CardVariable> variables;
	private List<CardButton> buttons;
	private List<CardDynamism> dynamisms;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubNote(String subNote) {
		this.subNote = subNote;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setdSep(String dSep) {
		this.dSep = dSep;
	}

	/**
	 * "row" or "column".
	 */
	public void setLayout(String layout) {
		this.layout = layout;
	}

	public void setDim(String dim) {
		this.dim = dim;
	}

	public void setLoad(String load) {
		this.load = load;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * False while the data of the card still have to be loaded through its FUN.
	 */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public void setLaySetup(Map<String, String> laySetup) {
		this.laySetup = laySetup;
	}

	public void setOptions(Map<String, Map<String, Map<String, String>>> options) {
		this.options = options;
	}

	public void addSection(Card section) {
		// The list is created only on the first add, so a card without sections keeps null and its
		// JSON has no sections key rather than an empty array.
		if (null == sections) {
			sections = new ArrayList<>();
		}
		sections.add(section);
	}

	public void addComponent(Card component) {
		if (null == components) {
			components = new ArrayList<>();
		}
		components.add(component);
	}

	/**
	 * The caller's list itself is stored, so later changes to that list show up in the card.
	 */
	public void setMessages(List<CardMessage> messages) {
		this.messages = messages;
	}

	public void setActions(List<CardAction> actions) {
		this.actions = actions;
	}

	public void setStyles(List<CardStyle> styles) {
		this.styles = styles;
	}

	public void setVariables(List<CardVariable> variables) {
		this.variables = variables;
	}

	public void setButtons(List<CardButton> buttons) {
		this.buttons = buttons;
	}

	public void setDynamisms(List<CardDynamism> dynamisms) {
		this.dynamisms = dynamisms;
	}
}
