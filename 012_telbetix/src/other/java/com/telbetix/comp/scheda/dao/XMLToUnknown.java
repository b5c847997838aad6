/*
 * Builds an UnknownComponent from a start element's Id, Tit and Class attributes. Each value is
 * copied only when the attribute is present and non-empty; a missing or empty Tit gives the title
 * "*NONE".
 */
package com.telbetix.comp.scheda.dao;

import it.zenviro.comp.unknown.UnknownComponent;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Transforms an xml element into an 
 * {@link UnknownComponent}
 *
 */

public class XMLToUnknown {
	
	private static final String TIT_ATTR_NAME = "Tit";
	private static final String ID_ATTR_NAME = "Id";
	private static final String CLASS_ATTR_NAME = "Class";

	public static UnknownComponent transform(StartElement element) {
		UnknownComponent comp = new UnknownComponent();
		
		Attribute idAttr =  element.getAttributeByName(new QName(ID_ATTR_NAME));
		Attribute titAttr =  element.getAttributeByName(new QName(TIT_ATTR_NAME));
		Attribute classAttr =  element.getAttributeByName(new QName(CLASS_ATTR_NAME));
		
		// When Id or Class is absent or empty, its setter is simply not called.
		if(idAttr != null && !idAttr.getValue().isEmpty())
			comp.setOid(idAttr.getValue());
		
		if(titAttr != null && !titAttr.getValue().isEmpty()) {
			comp.setTitle(titAttr.getValue());
		}else {
			comp.setTitle("*NONE");
		}
		
		if(classAttr != null  && !classAttr.getValue().isEmpty())
			comp.setStyleClass(classAttr.getValue());
		
		return comp;
	}
}
