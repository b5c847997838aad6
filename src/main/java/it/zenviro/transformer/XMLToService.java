/*
 * Reads a Service element's separator, function, service and title attributes from a StAX event
 * stream. extractService calls moveUntilStartTag, which skips events until it reaches a start
 * element with the wanted local name or one of the caller's stop names. The matching element is
 * only peeked, so the reader stays positioned on it and later readers still see it. When the
 * stream ends first, the result is null.
 */
package it.zenviro.transformer;

import java.util.Arrays;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XMLToService {

	private static final String SERVICE = "Service";
	
	private static final String GROUPING_SEPARATOR_ATTR_NAME = "TSep";
	private static final String DECIMAL_SEPARATOR_ATTR_NAME = "DSep";
	
	private static final String FUNZIONE_ATTR_NAME = "Funzione";
	private static final String SERVIZIO_ATTR_NAME = "Servizio";
	
	private static final String TITOLO1 = "Titolo1";
	private static final String TITOLO2 = "Titolo2";


	/**
	 * Each separator keeps only its first character after trimming, so TSep=" .x" gives '.'; an
	 * absent or blank attribute leaves that Service field unset.
	 */
	public static Service extractService(XMLEventReader xmlEventReader, String... stopIfStartElements) throws XMLStreamException {
		Service service = null;
		StartElement startElement = XMLToService.moveUntilStartTag(xmlEventReader, SERVICE, stopIfStartElements);
		if (null!=startElement) {
			service = new Service();
			
			QName groupingSeparatorQName = new QName(GROUPING_SEPARATOR_ATTR_NAME);
			Attribute groupingSeparatorAttribute = startElement.getAttributeByName(groupingSeparatorQName);
			if (null!=groupingSeparatorAttribute && !groupingSeparatorAttribute.getValue().trim().isEmpty()) {
				service.setGroupingSeparator(groupingSeparatorAttribute.getValue().trim().charAt(0));
			}
			
			QName decimalSeparatorQName = new QName(DECIMAL_SEPARATOR_ATTR_NAME);
			Attribute decimalSeparatorAttribute = startElement.getAttributeByName(decimalSeparatorQName);
			if (null!=decimalSeparatorAttribute && !decimalSeparatorAttribute.getValue().trim().isEmpty()) {
				service.setDecimalSeparator(decimalSeparatorAttribute.getValue().trim().charAt(0));
			}
			
			QName funzioneQName = new QName(FUNZIONE_ATTR_NAME);
			Attribute funzioneAttribute = startElement.getAttributeByName(funzioneQName);
			// The blank check uses the trimmed value but the untrimmed value is stored, so
			// Funzione=" A1 " is kept as " A1 "; Servizio, Titolo1 and Titolo2 follow the same
			// rule.
			if (null!=funzioneAttribute && !funzioneAttribute.getValue().trim().isEmpty()) {
				service.setFunzione(funzioneAttribute.getValue());
			}
			
			QName servizioQName = new QName(SERVIZIO_ATTR_NAME);
			Attribute servizioAttribute = startElement.getAttributeByName(servizioQName);
			if (null!=servizioAttribute && !servizioAttribute.getValue().trim().isEmpty()) {
				service.setServizio(servizioAttribute.getValue());
			}
			
			QName titolo1QName = new QName(TITOLO1);
			Attribute titolo1Attribute = startElement.getAttributeByName(titolo1QName);
			if (null!=titolo1Attribute && !titolo1Attribute.getValue().trim().isEmpty()) {
				service.setTitolo1(titolo1Attribute.getValue());
			}
			
			QName titolo2QName = new QName(TITOLO2);
			Attribute titolo2Attribute = startElement.getAttributeByName(titolo2QName);
			if (null!=titolo2Attribute && !titolo2Attribute.getValue().trim().isEmpty()) {
				service.setTitolo2(titolo2Attribute.getValue());
			}
			
		}
		return service;
	}

	/**
	 * Only local names are compared, so namespaces are ignored; with no tags passed it never
	 * matches.
	 */
	private static boolean isStartWithName(XMLEvent event, String... tags) {
		return null != event && event.isStartElement()
				&& Arrays.asList(tags).contains(event.asStartElement().getName().getLocalPart());
	}

	private static StartElement moveUntilStartTag(XMLEventReader reader, String tag, String... stopIfStartElements)
			throws XMLStreamException {
		StartElement foundEvent = null;
		// Each event that does not match is consumed with nextEvent; if peek returns null and
		// hasNext is false, the loop ends and null is returned.
		while (true) {
			XMLEvent event = reader.peek();
			if (null != event && (isStartWithName(event, stopIfStartElements) || (event.isStartElement()
					&& tag.equals(event.asStartElement().getName().getLocalPart())))) {
				foundEvent = event.asStartElement();
				break;
			}
			if (reader.hasNext()) {
				reader.nextEvent();
			} else {
				break;
			}
		}
		return foundEvent;
	}

	
}
