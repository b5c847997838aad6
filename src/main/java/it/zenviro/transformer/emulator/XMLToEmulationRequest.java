package it.zenviro.transformer.emulator;

import java.util.Optional;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads the answer to an emulator FUN: <code>&lt;Emulazione Fun="F(...)" Stack="..."
 * Buffer="..."/&gt;</code> (the first element with a Fun or Stack attribute).
 */
public class XMLToEmulationRequest {

	private static final QName FUN = new QName("Fun");
	private static final QName STACK = new QName("Stack");
	private static final QName BUFFER = new QName("Buffer");

	private XMLToEmulationRequest() {
	}

	/**
	 * The request, or null when the answer holds none. Reads up to the element of the request.
	 */
	public static EmulationRequest toEmulationRequest(XMLEventReader reader) throws XMLStreamException {
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.isStartElement()) {
				StartElement element = event.asStartElement();
				// Either Fun or Stack marks the request, so a request may have a null Fun or a
				// null Stack; Buffer alone is not enough.
				if (null != element.getAttributeByName(FUN) || null != element.getAttributeByName(STACK)) {
					EmulationRequest request = new EmulationRequest();
					request.setFun(value(element, FUN));
					request.setStack(value(element, STACK));
					request.setBuffer(value(element, BUFFER));
					return request;
				}
			}
		}
		// Reached when the stream ends without such an element; the reader is then fully consumed.
		return null;
	}

	private static String value(StartElement element, QName name) {
		return Optional.ofNullable(element.getAttributeByName(name)).map(Attribute::getValue).orElse(null);
	}
}
