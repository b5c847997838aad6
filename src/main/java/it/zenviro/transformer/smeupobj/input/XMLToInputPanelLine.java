/*
 * Scans an XML answer event by event, tracking whether it is inside a Line and which Field code is
 * open. Each Messaggio found within such a field becomes a TelbeTixMessage keyed by that code.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.loocup.connector.reader.XMLToMessage;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads the messages of the fields of an input panel answer:
 * <code>&lt;Line Id="0"&gt;&lt;Field Cod="F1" Val="..."&gt;&lt;Messaggio .../&gt;&lt;/Field&gt;&lt;/Line&gt;</code>.
 */
public class XMLToInputPanelLine {

	private static final String LINE_TAG_NAME = "Line";
	private static final String FIELD_TAG_NAME = "Field";
	private static final String MESSAGGIO_TAG_NAME = "Messaggio";
	private static final QName COD = new QName("Cod");

	private XMLToInputPanelLine() {
	}

	/**
	 * The message of each field of the Line that has one, by field name; empty for a null answer.
	 */
	public static Map<String, TelbeTixMessage> getFieldMessagesFromLine(String xml) throws XMLStreamException {
		Map<String, TelbeTixMessage> messages = new LinkedHashMap<>();
		// Blank or null input returns the empty map without creating a reader.
		if (null == xml || xml.trim().isEmpty()) {
			return messages;
		}
		XMLEventReader reader = new TelbetixEventReader(new StringReader(xml));
		boolean inLine = false;
		String field = null;
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.isStartElement()) {
				String name = event.asStartElement().getName().getLocalPart();
				if (LINE_TAG_NAME.equals(name)) {
					inLine = true;
				} else if (inLine && FIELD_TAG_NAME.equals(name) && null != event.asStartElement().getAttributeByName(COD)) {
					field = event.asStartElement().getAttributeByName(COD).getValue();
				} else if (null != field && MESSAGGIO_TAG_NAME.equals(name)) {
					// A second Messaggio in the same field replaces the first. The map keeps the
					// order in which field codes first got a message, so F2 then F1 gives keys F2,
					// F1.
					messages.put(field, new XMLToMessage().apply(event.asStartElement()));
				}
			} else if (event.isEndElement()) {
				String name = event.asEndElement().getName().getLocalPart();
				if (LINE_TAG_NAME.equals(name)) {
					inLine = false;
				} else if (FIELD_TAG_NAME.equals(name)) {
					// Clearing the code at the Field's end keeps a later Messaggio outside any
					// field from being filed under it.
					field = null;
				}
			}
		}
		reader.close();
		return messages;
	}
}
