/*
 * Collects the messages of the answer while it streams through. Each <Messaggio> is consumed whole
 * from the parent and is not handed on. The message's attributes are read from its start tag, and
 * only a <UIPopup> inside it is kept; any other child element is skipped.
 */
package it.zenviro.loocup.connector.reader;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Takes each &lt;Messaggio&gt; element out of the answer and reads it with {@link XMLToMessage};
 * a &lt;UIPopup&gt; inside a message becomes the message's popup.
 */
public class MessageEventReader extends TelbetixEventReader {

	private static final String MESSAGGIO_TAG_NAME = "Messaggio";
	private static final String UIPOPUP_TAG_NAME = "UIPopup";

	private final List<TelbeTixMessage> messages = new ArrayList<>();

	public MessageEventReader(XMLEventReader reader) {
		super(reader);
	}

	@Override
	protected boolean intercept(StartElement element) throws XMLStreamException {
		if (is(element, MESSAGGIO_TAG_NAME)) {
			TelbeTixMessage message = new XMLToMessage().apply(element);
			// Drops the <Messaggio> start, whose attributes were already read, so the loop begins
			// with its content.
			getParent().nextEvent();
			while (getParent().hasNext()) {
				XMLEvent e = getParent().peek();
				// The loop ends on the first end tag named Messaggio, whatever depth it is found
				// at.
				if (e.isEndElement() && is(e.asEndElement().getName().getLocalPart(), MESSAGGIO_TAG_NAME)) {
					getParent().nextEvent();
					break;
				}
				if (e.isStartElement() && is(e.asStartElement(), UIPOPUP_TAG_NAME)) {
					// XMLToUIPopup stops before </UIPopup>, so consumeEnd takes that tag away.
					message.setUipopup(XMLToUIPopup.transform(getParent()));
					consumeEnd(UIPOPUP_TAG_NAME);
				} else if (e.isStartElement()) {
					// skipElement consumes this child from its start to its end, with everything
					// it holds.
					skipElement();
				} else {
					getParent().nextEvent();
				}
			}
			// The message is kept even when the stream ends before its end tag.
			messages.add(message);
			return true;
		}
		return false;
	}

	private static boolean is(String localName, String name) {
		return name.equals(localName);
	}

	public List<TelbeTixMessage> getMessages() {
		return messages;
	}
}
