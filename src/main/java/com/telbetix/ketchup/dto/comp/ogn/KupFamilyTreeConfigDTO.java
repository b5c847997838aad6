/*
 * Holds an organigram's configuration, implementing KetchupConfigDTO: the card data, a custom
 * style string, and four display flags. The objects start null and the flags start false until
 * set; values are stored as given.
 */
package com.telbetix.ketchup.dto.comp.ogn;

import com.telbetix.ketchup.dto.KetchupCardDTO;
import com.telbetix.ketchup.dto.comp.KetchupConfigDTO;

import java.io.Serializable;

/**
 * The configuration of an organigram: card layout and custom style.
 */
public class KupFamilyTreeConfigDTO implements Serializable, KetchupConfigDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Card description shared by the organigram's nodes; null until set.
	 */
	private KetchupCardDTO cardData;
	/**
	 * Kept as one raw string, unlike the parsed style maps of the layout sections.
	 */
	private String customStyle;
	/**
	 * This and the next three flags are primitive booleans, so each is false unless set
	 * explicitly.
	 */
	private boolean collapsible;
	private boolean autofitOnLoad;
	private boolean autofitOnExpand;
	private boolean stackedLeaves;

	public KetchupCardDTO getCardData() {
		return cardData;
	}

	public void setCardData(KetchupCardDTO cardData) {
		this.cardData = cardData;
	}

	public String getCustomStyle() {
		return customStyle;
	}

	public void setCustomStyle(String customStyle) {
		this.customStyle = customStyle;
	}

	public boolean isCollapsible() {
		return collapsible;
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}

	public boolean isAutofitOnLoad() {
		return autofitOnLoad;
	}

	public void setAutofitOnLoad(boolean autofitOnLoad) {
		this.autofitOnLoad = autofitOnLoad;
	}

	public boolean isAutofitOnExpand() {
		return autofitOnExpand;
	}

	public void setAutofitOnExpand(boolean autofitOnExpand) {
		this.autofitOnExpand = autofitOnExpand;
	}

	public boolean isStackedLeaves() {
		return stackedLeaves;
	}

	public void setStackedLeaves(boolean stackedLeaves) {
		this.stackedLeaves = stackedLeaves;
	}

}
