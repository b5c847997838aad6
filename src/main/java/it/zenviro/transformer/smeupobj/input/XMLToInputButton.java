/*
 * Builds an InputButton from one command start element. XMLToTelbetixObject reads the object
 * attributes, Position and Ext are copied when present and otherwise left null, and the icon is
 * derived last.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.smeupobj.XMLToTelbetixObject;

import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Reads a command of an input panel: <code>&lt;Oggetto Tipo="J1" Parametro="KEY" Codice="F06"
 * Testo="..." Exec="..." i="..." Position="BR" Ext="..."/&gt;</code>.
 */
public class XMLToInputButton implements Function<StartElement, InputButton> {

	private static final QName POSITION = new QName("Position");
	private static final QName EXT = new QName("Ext");

	@Override
	public InputButton apply(StartElement element) {
		InputButton button = new InputButton();
		button.setTelbetixObject(new XMLToTelbetixObject().apply(element));
		Attribute position = element.getAttributeByName(POSITION);
		if (null != position) {
			button.setPosition(position.getValue());
		}
		Attribute ext = element.getAttributeByName(EXT);
		if (null != ext) {
			button.setExtParameters(ext.getValue());
		}
		button.initIconFromTelbetixObject();
		return button;
	}
}
