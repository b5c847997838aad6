/*
 * Builds a Section from a start element. Name becomes the OID, a fresh UUID becomes the key, Type
 * is mapped through SectionType.fromValue, and Class becomes the style class; empty values are
 * skipped.
 */
package com.telbetix.comp.scheda.dao;

import it.zenviro.comp.scheda.Section;
import it.zenviro.util.TelbetixID;

import javax.xml.namespace.QName;
import javax.xml.stream.events.StartElement;

public class XMLToSection {
	
	private static final String NAME_ATTR_NAME = "Name";
	private static final String TYPE_ATTR_NAME = "Type";
	private static final String CLASS_ATTR_NAME = "Class";

	public static Section transform(StartElement element) {
		
		Section sez = new Section();
		
		// Unlike Type and Class, Name is read without a null check, so the element must carry it.
		String name = element.getAttributeByName(new QName(NAME_ATTR_NAME)).getValue();
		if(name != null && !name.isEmpty())
			sez.setOID(name);
		
		// A new key is generated on every call, so parsing the same XML again yields different
		// section keys.
		sez.setKey(TelbetixID.nextUUID());
		
		if (element.getAttributeByName(new QName(TYPE_ATTR_NAME))!=null) {
		String type = element.getAttributeByName(new QName(TYPE_ATTR_NAME)).getValue();
		if(type != null && !type.isEmpty())
			sez.setType(Section.SectionType.fromValue(type));
		}
		
		if (element.getAttributeByName(new QName(CLASS_ATTR_NAME))!=null) {
		String styleClass = element.getAttributeByName(new QName(CLASS_ATTR_NAME)).getValue();
		if(styleClass != null && !styleClass.isEmpty())
			sez.setStyleClass(styleClass);
		}
		
		return sez;
	}
}
