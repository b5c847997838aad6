/*
 * Collects the backend's actions while the answer streams through. When an <Actions> element comes
 * up, it is consumed whole from the parent, and each <Action> in it is read into the list. The
 * element is never handed on to readers further out.
 */
package it.zenviro.loocup.connector.reader;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Takes the &lt;Actions&gt; element out of the answer and reads each &lt;Action&gt; it holds with
 * {@link XMLToAction}.
 */
public class ActionsEventReader extends TelbetixEventReader {

	private static final String ACTIONS_TAG_NAME = "Actions";
	private static final String ACTION_TAG_NAME = "Action";

	private final List<Action> actions = new ArrayList<>();

	public ActionsEventReader(XMLEventReader reader) {
		super(reader);
	}

	@Override
	protected boolean intercept(StartElement element) throws XMLStreamException {
		if (is(element, ACTIONS_TAG_NAME)) {
			// The first event read is the <Actions> start itself, so depth is 1 inside it and
			// falls back to 0 on its own end tag.
			int depth = 0;
			while (getParent().hasNext()) {
				XMLEvent e = getParent().nextEvent();
				if (e.isStartElement()) {
					depth++;
					if (is(e.asStartElement(), ACTION_TAG_NAME)) {
						actions.add(new XMLToAction().apply(e.asStartElement()));
					}
				} else if (e.isEndElement() && --depth == 0) {
					break;
				}
			}
			return true;
		}
		return false;
	}

	public List<Action> getActions() {
		return actions;
	}
}
