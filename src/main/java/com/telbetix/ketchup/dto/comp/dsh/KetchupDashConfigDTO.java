/*
 * A mutable settings holder for a dashboard component, with plain getters and setters that store
 * and return values unchanged. It groups three lists of colour strings, forced replacement strings
 * for the icon, value, unit and text, and strings naming group, icon, value, unit and text
 * columns. It also holds a number format, font size, two thresholds and a formulas string, all
 * kept as raw strings with no parsing or validation. Layout flags are primitive booleans that
 * default to false, and the column count is a nullable Integer. No setter depends on another, so
 * fields may be set in any order.
 */
package com.telbetix.ketchup.dto.comp.dsh;

import java.util.LinkedList;

public class KetchupDashConfigDTO {

	
	/**
	 * Each list is stored and returned by reference. A caller that changes a list it passed in, or
	 * one it got from a getter, changes what this object holds. All three start null.
	 */
	private LinkedList<String> valueColor;
	private LinkedList<String> textColor;
	private LinkedList<String> iconColor;
	private String forceIcon;
	private String forceValue;
	private String forceUm;
	private String forceText;
	private String selectLayout;
	/**
	 * These fields start with a capital letter while their accessors use camelCase, e.g. field
	 * IconColName behind getIconColName. Tools that read fields directly rather than accessors
	 * therefore see the capitalised names.
	 */
	private String GroupColName;
	private String IconColName;
	private String ValueColName;
	private String UmColName;
	private String TextColName;
	private String NumberFormat;
	private String fontSize;
	/**
	 * Both thresholds stay strings. No numeric parsing happens here, and nothing checks that
	 * Thresh1 and Thresh2 are in any order.
	 */
	private String Thresh1;
	private String Thresh2;
	private String formulas;
	
	/**
	 * Primitive flags default to false, so an unset flag cannot be told apart from one set to
	 * false.
	 */
	private boolean fillSpace;
	private boolean horizontal;
	private boolean inv;
	
	private boolean decodeText;
	
	/**
	 * A boxed Integer, so null means not set. Unboxing it into an int while it is null throws
	 * NullPointerException.
	 */
	private Integer columnsNumber;
	
	public boolean isDecodeText() {
		return decodeText;
	}
	public void setDecodeText(boolean decodeText) {
		this.decodeText = decodeText;
	}
	public boolean isHorizontal() {
		return horizontal;
	}
	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}
	public String getSelectLayout() {
		return selectLayout;
	}
	public void setSelectLayout(String selectLayout) {
		this.selectLayout = selectLayout;
	}

	
	public LinkedList<String> getTextColor() {
		return textColor;
	}
	public void setTextColor(LinkedList<String> textColor) {
		this.textColor = textColor;
	}
	public LinkedList<String> getIconColor() {
		return iconColor;
	}
	public void setIconColor(LinkedList<String> iconColor) {
		this.iconColor = iconColor;
	}
	public LinkedList<String> getValueColor() {
		return valueColor;
	}
	public void setValueColor(LinkedList<String> valueColor) {
		this.valueColor = valueColor;
	}


	public String getForceIcon() {
		return forceIcon;
	}
	public void setForceIcon(String forceIcon) {
		this.forceIcon = forceIcon;
	}
	public String getForceValue() {
		return forceValue;
	}
	public void setForceValue(String forceValue) {
		this.forceValue = forceValue;
	}
	public String getForceUm() {
		return forceUm;
	}
	public void setForceUm(String forceUm) {
		this.forceUm = forceUm;
	}
	public String getForceText() {
		return forceText;
	}
	public void setForceText(String forceText) {
		this.forceText = forceText;
	}
	public String getIconColName() {
		return IconColName;
	}
	public void setIconColName(String iconColName) {
		IconColName = iconColName;
	}
	public String getValueColName() {
		return ValueColName;
	}
	public void setValueColName(String valueColName) {
		ValueColName = valueColName;
	}
	public String getUmColName() {
		return UmColName;
	}
	public void setUmColName(String umColName) {
		UmColName = umColName;
	}
	public String getGroupColName() {
		return GroupColName;
	}
	public void setGroupColName(String groupColName) {
		GroupColName = groupColName;
	}
	public String getTextColName() {
		return TextColName;
	}
	public void setTextColName(String textColName) {
		TextColName = textColName;
	}
	public String getNumberFormat() {
		return NumberFormat;
	}
	public void setNumberFormat(String numberFormat) {
		NumberFormat = numberFormat;
	}
	public String getThresh1() {
		return Thresh1;
	}
	public void setThresh1(String thresh1) {
		Thresh1 = thresh1;
	}
	public String getThresh2() {
		return Thresh2;
	}
	public void setThresh2(String thresh2) {
		Thresh2 = thresh2;
	}
	public String getFontSize() {
		return fontSize;
	}
	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}
	public boolean isInv() {
		return inv;
	}
	public void setInv(boolean inv) {
		this.inv = inv;
	}
	public boolean isFillSpace() {
		return fillSpace;
	}
	public void setFillSpace(boolean fillSpace) {
		this.fillSpace = fillSpace;
	}
	public Integer getColumnsNumber() {
		return columnsNumber;
	}
	/**
	 * Takes any value, including null, zero or negative, without a range check.
	 */
	public void setColumnsNumber(Integer columnsNumber) {
		this.columnsNumber = columnsNumber;
	}
	public String getFormulas() {
		return formulas;
	}
	public void setFormulas(String formulas) {
		this.formulas = formulas;
	}
	
	
}
