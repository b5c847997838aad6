package com.telbetix.schconverter.xml2json.dto;

import java.util.List;

/**
 * A button of a schema (from its popup), with its object, group and dynamisms.
 */
public class CardButton {

	private String text;
	private String grp;
	/**
	 * Null unless set. CardObj copies its t, p and k from a TelbetixObject when it is built.
	 */
	private CardObj obj;
	private List<CardDynamism> dynamisms;

	public void setText(String text) {
		this.text = text;
	}

	public void setGrp(String grp) {
		this.grp = grp;
	}

	public void setObj(CardObj obj) {
		this.obj = obj;
	}

	public void setDynamisms(List<CardDynamism> dynamisms) {
		this.dynamisms = dynamisms;
	}
}
