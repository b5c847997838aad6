/*
 * Maps each of seven graphic-component constants to a fixed short string, set once by the private
 * constructor and read through getXmlAttributeValue.
 */
package it.zenviro.transformer.smeupobj.input;

public enum GraphComp {
	IMAGE("Img"),
	PROGRESSBAR("Pgb"),
	ICO("Ico"),
	CALENDAR("Cal"),
	BUTTON("Btn"),
	BOOLEAN_CHECKBOX("Chk"),
	GRAPH("Gra");
	
	private final String xmlAttributeValue;
	
	private GraphComp(String xmlAttributeValue) {
		this.xmlAttributeValue = xmlAttributeValue;
	}

	public String getXmlAttributeValue() {
		return xmlAttributeValue;
	}
}
