/*
 * Builds a Sez from the attributes of a start element; its components are added later by the
 * caller.
 */
package it.zenviro.transformer.sch;

import java.util.Optional;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Reads a section: <code>&lt;Sez Name="A" Type="..." Class="..."&gt;</code>.
 */
public class XMLToSez {

	private XMLToSez() {
	}

	public static Sez transform(StartElement element) {
		Sez sez = new Sez();
		sez.setName(value(element, "Name"));
		sez.setType(value(element, "Type"));
		sez.setStyleClass(value(element, "Class"));
		return sez;
	}

	/**
	 * Also used by XMLToSub; returns the attribute's value, or null when the element has no such
	 * attribute, so a missing Type or Class leaves that field null.
	 */
	static String value(StartElement element, String name) {
		return Optional.ofNullable(element.getAttributeByName(new QName(name))).map(Attribute::getValue).orElse(null);
	}
}
