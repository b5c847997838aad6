/*
 * Describes each kind of graphical input component by three values: the code used for it in an XML
 * attribute, a view identifier, and whether decoding is enabled. fromString turns an attribute
 * code back into its constant, and the getters expose the three values. No constant has mutable
 * state, so lookups can be shared freely.
 */
package it.zenviro.transformer.smeupobj.input;

import java.util.Arrays;

public enum GraphComp {

	ACP("Acp","autocomplete", true),
	AML("Aml","multiComplete", true),
	ASD("Asd","sortInput", false),
	BCD("Bcd","barcode", false),
	BLB("Blb","selectBooleanButton", false),
	BTM("Btm","selectManyButton", false),
	BTN("Btn","button", false),
	BTO("Bto","selectOneButton", false),
	CAL("Cal","calendar_date", false),
	CFG("Cfg","configuration", false),
	CFM("Cfm","selectManyConfig", false),
	CHI("Chi","chips", true),
	CHK("Chk","selectBooleanCheckbox", false),
	CHL("Chl","selectManyCheckbox", false),
	CHM("Chm","selectCheckboxMenu", false),
	CLP("Clp","color", false),
	CMB("Cmb","selectOneMenu", true),
	CND("Cnd","countdown", false),
	DEC("Dec","decDe", false),
	DRN("Drn","dateRange", false),
	EDT("Edt","editor", false),
	FRE("Fre","fileReader", false),
	RUN("Run","commandExecute", false),
	FUP("Fup","fileUpload", false),
	GAU("Gau","gau", false),
	GRA("Gra","graph", false),
	/**
	 * ICO is the only constant with a null viewId, so callers of getViewId must be ready for null
	 * on this constant.
	 */
	ICO("Ico",null, false),
	IMG("Img","graphicImage", false),
	INR("Inr","inputNumber", false),
	ITX("Itx","inputText", false),
	KEY("Key","keyboard", false),
	KNB("Knb","knob", false),
	LBL("Lbl","useAsDec", false),
	LIK("Lik","like", false),
	LST("Lst","selectManyMenu", false),
	MDF("Mdf","markDown", false),
	MEM("Mem","inputTextarea", false),
	MIB("Mib","multiImageButton", false),
	MLV("Mlv","multiValues", false),
	OIB("Oib","oneImageButton", false),
	PCK("Pck","pickList", false),
	PGB("Pgb","progressBar", false),
	PWD("Pwd","password", false),
	RAD("Rad","selectOneRadio", false),
	RNG("Rng","range", false),
	RTG("Rtg","rating", false),
	SIG("Sig","signature", false),
	SLD("Sld","slider", false),
	SPL("Spl","spotlight", false),
	SPN("Spn","spinner", false),
	SRC("Src","commandLink_sch", false),
	SWT("Swt","inputSwitch", false),
	TBL("Tbl","table", false),
	TIM("Tim","calendar_time", false),
	TPK("Tpk","timePicker", false),
	TRE("Tre","selectOneTree", false),
	TSC("Tsc","triStateCheckbox", false),
	TED("Ted","tedEditor", false);

	/**
	 * No two constants share this code, even ignoring case, so at most one constant can match in
	 * fromString.
	 */
	private final String xmlAttributeValue;
	private final String viewId;
	/**
	 * Only ACP, AML, CHI and CMB set this to true; every other constant is false.
	 */
	private final boolean decodeEnabled;

	// Case-insensitive lookup by XML attribute value; null when nothing matches
	public static final GraphComp fromString(String graphComp) {
		// values() builds a fresh array on each call, so each lookup is a linear scan over all
		// constants. A null argument matches nothing because equalsIgnoreCase(null) is false,
		// which yields null. For example, "cmb", "CMB" and "Cmb" all resolve to CMB. Because codes
		// are unique, findAny gives the same answer as findFirst would.
		return Arrays.<GraphComp>stream(GraphComp.values())
				.filter(s -> s.getXmlAttributeValue().equalsIgnoreCase(graphComp))
				.findAny()
				.orElse(null);
	}

	private GraphComp(String xmlAttributeValue, String viewId, boolean decodeEnabled) {
		this.xmlAttributeValue = xmlAttributeValue;
		this.viewId = viewId;
		this.decodeEnabled = decodeEnabled;
	}

	public String getXmlAttributeValue() {
		return this.xmlAttributeValue;
	}

	public String getViewId() {
		return this.viewId;
	}

	public boolean isDecodeEnabled() {
		return this.decodeEnabled;
	}
}
