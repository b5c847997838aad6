/*
 * Consumes events up to and including the first Laysetup start tag and builds a Laysetup from it,
 * reading only SubmitButton; every event before it is discarded.
 */
package it.zenviro.transformer.layout;

import it.zenviro.loocup.connector.reader.Laysetup;

import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads the setup of a layout, <code>&lt;Laysetup SubmitButton="..."/&gt;</code>, from what is left
 * of the answer; null when there is none.
 */
public class XMLToLaysetup implements Function<XMLEventReader, Laysetup> {

	private static final String LAYSETUP_TAG_NAME = "Laysetup";
	private static final QName SUBMIT_BUTTON = new QName("SubmitButton");

	@Override
	public Laysetup apply(XMLEventReader reader) {
		try {
			while (reader.hasNext()) {
				// nextEvent, not peek, so the Laysetup start tag itself is consumed.
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement()
						&& LAYSETUP_TAG_NAME.equals(event.asStartElement().getName().getLocalPart())) {
					Laysetup laysetup = new Laysetup();
					Attribute submit = event.asStartElement().getAttributeByName(SUBMIT_BUTTON);
					// Without SubmitButton a Laysetup is still returned, with a null submit
					// button.
					laysetup.setSubmitButton(null == submit ? null : submit.getValue());
					return laysetup;
				}
			}
		} catch (XMLStreamException e) {
			throw new RuntimeException(e);
		}
		// Reached only when the stream ends with no Laysetup, leaving the reader exhausted.
		return null;
	}
}
