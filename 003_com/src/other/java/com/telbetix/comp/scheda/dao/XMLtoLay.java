/*
 * Collects layout attributes from a start element into a map, checking one attribute name per
 * Scheda.ExdLay constant. Only attributes that are present are kept, each keyed by its local name.
 */
package com.telbetix.comp.scheda.dao;

import it.zenviro.comp.scheda.Scheda;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.events.StartElement;

public class XMLtoLay implements Function<StartElement, Map<String,String>> {
	@Override
	public Map<String, String> apply(StartElement startElement) {
		Map<String,String> setup = new HashMap<String, String>();
		// Empty values are kept here, unlike in XMLToUnknown. Two constants sharing an attribute
		// name produce a single map entry.
		Arrays.stream(Scheda.ExdLay.values()) //
		.map(exdLay -> exdLay.getAttrName()) //
		.map(attrName -> startElement.getAttributeByName(new QName(attrName))) //
		.filter(attr -> attr != null) //
		.forEach(attr ->{ setup.put(attr.getName().getLocalPart(),attr.getValue());});
		// An element with none of the layout attributes yields an empty map, not null.
		return setup ;
	}
}
