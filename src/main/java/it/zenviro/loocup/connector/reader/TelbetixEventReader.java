package it.zenviro.loocup.connector.reader;

import java.io.Reader;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.EventReaderDelegate;

/**
 * The reader of a backend XML answer. Built on a text it parses it (without DTDs or external
 * entities); built on another reader it reads through it. Subclasses take out of the stream the
 * elements they collect (setup, variables, actions, messages, popup) with {@link #intercept}, so
 * the readers can be chained and the outermost one hands on the rest of the answer.
 */
public class TelbetixEventReader extends EventReaderDelegate {

	public TelbetixEventReader(XMLEventReader reader) {
		super(reader);
	}

	public TelbetixEventReader(Reader reader) throws XMLStreamException {
		super(createInputFactory().createXMLEventReader(reader));
	}

	private static XMLInputFactory createInputFactory() {
		// setProperty throws IllegalArgumentException for a property the chosen StAX
		// implementation does not support; the CDATA property is a JDK-specific name.
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		// CDATA sections are handed on as CDATA (the editor's reader takes only those)
		factory.setProperty("http://java.sun.com/xml/stream/properties/report-cdata-event", Boolean.TRUE);
		return factory;
	}

	/**
	 * Called with each start element before it is handed on; a subclass that collects the
	 * element reads it, with all it holds, from {@link #getParent()} and returns true.
	 */
	protected boolean intercept(StartElement element) throws XMLStreamException {
		return false;
	}

	@Override
	public XMLEvent peek() throws XMLStreamException {
		XMLEvent e = getParent().peek();
		// Looks again after each collected element, since the next one may be collected too; null
		// means the stream has ended.
		while (null != e && e.isStartElement() && intercept(e.asStartElement())) {
			e = getParent().peek();
		}
		return e;
	}

	@Override
	public XMLEvent nextEvent() throws XMLStreamException {
		// Runs the interceptors first, so a collected element is never returned here.
		peek();
		return getParent().nextEvent();
	}

	@Override
	public Object next() {
		try {
			return nextEvent();
		} catch (XMLStreamException e) {
			// Iterator methods cannot throw the checked exception, so it is wrapped.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean hasNext() {
		try {
			return null != peek();
		} catch (XMLStreamException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getElementText() throws XMLStreamException {
		StringBuilder sb = new StringBuilder();
		// Goes through nextEvent so interceptors still see nested start elements; text is gathered
		// up to the first end element.
		XMLEvent e = nextEvent();
		while (!e.isEndElement()) {
			if (e.isCharacters()) {
				sb.append(e.asCharacters().getData());
			}
			e = nextEvent();
		}
		return sb.toString();
	}

	@Override
	public XMLEvent nextTag() throws XMLStreamException {
		XMLEvent e = nextEvent();
		// Every other event is skipped, non-whitespace text included, instead of being rejected.
		while (!e.isStartElement() && !e.isEndElement()) {
			e = nextEvent();
		}
		return e;
	}

	/**
	 * Reads the rest of the answer, so that every reader of the chain has collected its part.
	 */
	public void flush() throws XMLStreamException {
		while (hasNext()) {
			nextEvent();
		}
	}

	/**
	 * Consumes from the parent the element whose start is the next event, with all it holds.
	 */
	protected void skipElement() throws XMLStreamException {
		// Depth counts from the first start: for <a><b/></a> it goes 1, 2, 1, 0 and returns on
		// </a>. Reads the parent directly, bypassing intercept.
		int depth = 0;
		while (getParent().hasNext()) {
			XMLEvent e = getParent().nextEvent();
			if (e.isStartElement()) {
				depth++;
			} else if (e.isEndElement() && --depth == 0) {
				return;
			}
		}
	}

	/**
	 * Consumes from the parent the end element left by a reader that stops before it.
	 */
	protected void consumeEnd(String localName) throws XMLStreamException {
		XMLEvent e = getParent().peek();
		// Only a matching end element is taken; anything else stays for the next read. Names
		// compare by local part, ignoring namespace.
		if (null != e && e.isEndElement() && localName.equals(e.asEndElement().getName().getLocalPart())) {
			getParent().nextEvent();
		}
	}

	protected static boolean is(StartElement element, String localName) {
		return localName.equals(element.getName().getLocalPart());
	}
}
