/*
 * Mutable model of a parsed schema: XMLToSch.transform fills it and CardConverter reads it. sezs,
 * styles and variables start as empty instances so the parser can append to them without null
 * checks. The titles, dSep, layout, laySetup, uiPopup, messages and actions stay null until set.
 */
package it.zenviro.transformer.sch;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.layout.NodeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sch {
	
	private String title1;
	private String title2;
	/**
	 * Filled in closing-tag order; completeNodeLayout links these sections to layout nodes by
	 * matching name to node id.
	 */
	private List<Sez> sezs = new ArrayList<>();
	private NodeLayout<Sez> layout;
	private Map<String, String> laySetup;	
	private UIPopup uiPopup;
	private Map<String, Map<String,String>> styles = new HashMap<>();
	/**
	 * Top-level Variables blocks are merged into this instance while parsing.
	 */
	private TelbetixVariables variables = new TelbetixVariables();
	/**
	 * Set only when the message reader collected at least one message, otherwise null;
	 * CardConverter checks for both.
	 */
	private List<TelbeTixMessage> messages;
	/**
	 * Set only when at least one action was collected, otherwise null.
	 */
	private List<Action> actions;
	/**
	 * Decimal separator; XMLToSch sets "." when the Service tag has no DSep.
	 */
	private String dSep;
	
	public List<Sez> getSezs() {
		return sezs;
	}

	public void setSezs(List<Sez> sezs) {
		this.sezs = sezs;
	}

	public String getTitle1() {
		return title1;
	}
	
	public void setTitle1(String title1) {
		this.title1 = title1;
	}
	
	public String getTitle2() {
		return title2;
	}
	
	public void setTitle2(String title2) {
		this.title2 = title2;
	}
	
	public NodeLayout<Sez> getLayout() {
		return layout;
	}

	public void setLayout(NodeLayout<Sez> layout) {
		this.layout = layout;
	}

	public UIPopup getUiPopup() {
		return uiPopup;
	}

	public void setUiPopup(UIPopup uiPopup) {
		this.uiPopup = uiPopup;
	}

	public Map<String, String> getLaySetup() {
		return laySetup;
	}

	public void setLaySetup(Map<String, String> laySetup) {
		this.laySetup = laySetup;
	}

	public Map<String, Map<String,String>> getStyles() {
		return styles;
	}

	public void setStyles(Map<String, Map<String, String>> styles) {
		this.styles = styles;
	}

	public TelbetixVariables getVariables() {
		return variables;
	}

	public void setVariables(TelbetixVariables variables) {
		this.variables = variables;
	}

	@Override
	public String toString() {
		return "Sch [title1=" + title1 + ", title2=" + title2 + ", sezs=" + sezs + ", layout=" + layout
				+ ", laySetup=" + laySetup + ", uiPopup=" + uiPopup + ", styles=" + styles + ", variables=" + variables
				+ "]";
	}

	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<TelbeTixMessage> messages) {
		this.messages = messages;
	}

	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	public String getdSep() {
		return dSep;
	}

	public void setdSep(String dSep) {
		this.dSep = dSep;
	}
	
	
}
