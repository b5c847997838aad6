/*
 * Maps each short component code, as found in an XML attribute, to a view identifier. fromString
 * looks up the constant by code, ignoring case, and returns null when no code matches.
 */
package it.zenviro.transformer.smeupobj.input;

import java.util.Arrays;

public enum GraphComp {

	ACP("Acp", "autocomplete"), AML("Aml", "multiComplete"), ASD("Asd", "sortInput"), BCD("Bcd", "barcode"),
	BLB("Blb", "selectBooleanButton"), BTM("Btm", "selectManyButton"), BTN("Btn", "button"),
	BTO("Bto", "selectOneButton"), CAL("Cal", "calendar_date"), CFG("Cfg", "configuration"),
	CFM("Cfm", "selectManyConfig"), CHI("Chi", "chips"), CHK("Chk", "selectBooleanCheckbox"),
	CHL("Chl", "selectManyCheckbox"), CHM("Chm", "selectCheckboxMenu"), CLP("Clp", "color"), CMB("Cmb", "selectOneMenu"),
	DEC("Dec", "decDe"), EDT("Edt", "editor"), ESO("Eso", "extendedEditor"), FRE("Fre", "fileReader"),
	/**
	 * ICO is the only constant with a null view id, so callers of getViewId must handle null.
	 */
	FUP("Fup", "fileUpload"), GRA("Gra", "graph"), ICO("Ico", null), IMG("Img", "graphicImage"),
	INR("Inr", "inputNumber"), ITX("Itx", "inputText"), KEY("Key", "keyboard"), LBL("Lbl", "useAsDec"),
	LST("Lst", "selectManyMenu"), MEM("Mem", "inputTextarea"), MLV("Mlv", "multiValues"), PCK("Pck", "pickList"),
	PGB("Pgb", "progressBar"), PWD("Pwd", "password"), RAD("Rad", "selectOneRadio"), RNG("Rng", "range"),
	RTG("Rtg", "rating"), SIG("Sig", "signature"), SLD("Sld", "slider"), SPN("Spn", "spinner"),
	SRC("Src", "commandLink_sch"), SWT("Swt", "inputSwitch"), TBL("Tbl", "table"), TIM("Tim", "calendar_time"),
	TPK("Tpk", "timePicker");

	public static final GraphComp fromString(String graphComp) {
		// Linear scan on each call; "itx" and "ITX" both give ITX, and a null or unknown code
		// gives null, since equalsIgnoreCase(null) is false.
		return Arrays.stream(GraphComp.values()).filter(s -> s.getXmlAttributeValue().equalsIgnoreCase(graphComp))
				.findAny().orElse(null);
	}

	private final String xmlAttributeValue;

	private final String viewId;

	private GraphComp(String xmlAttributeValue, String viewId) {
		this.xmlAttributeValue = xmlAttributeValue;
		this.viewId = viewId;
	}

	public String getXmlAttributeValue() {
		return xmlAttributeValue;
	}

	public String getViewId() {
		return viewId;
	}

}
