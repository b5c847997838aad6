package it.zenviro.loocup.connector.reader;

import it.zenviro.transformer.smeupobj.XMLToTelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads a &lt;UIPopup&gt; element: its &lt;Oggetto&gt; elements (nested ones as sub entries) become
 * the entries of the popup. The reader must stand on the &lt;UIPopup&gt; start element (or just
 * after it); reading stops before its end element, which is left to the caller.
 */
public class XMLToUIPopup {

	private static final String UIPOPUP_TAG_NAME = "UIPopup";
	private static final String OGGETTO_TAG_NAME = "Oggetto";

	private XMLToUIPopup() {
	}

	public static UIPopup transform(XMLEventReader reader) throws XMLStreamException {
		UIPopup popup = new UIPopup();
		TelbetixTreeNode root = new TelbetixTreeNode();
		popup.setTelbetixTreeNode(root);

		// The opening tag is skipped only if it is still unread. Callers may therefore pass the
		// reader either on the start element or just after it.
		XMLEvent first = reader.peek();
		if (null != first && first.isStartElement()
				&& UIPOPUP_TAG_NAME.equals(first.asStartElement().getName().getLocalPart())) {
			reader.nextEvent();
		}
		TelbetixTreeNode current = root;
		int depth = 0;
		XMLToTelbetixObject toObject = new XMLToTelbetixObject();
		// If the input ends before the popup's closing tag, the entries read so far are returned
		// without an error.
		while (reader.hasNext()) {
			XMLEvent e = reader.peek();
			// depth counts the elements opened inside the popup. An end element at depth 0 is the
			// popup's own closing tag, which is peeked but not consumed.
			if (e.isEndElement() && depth == 0) {
				break;
			}
			reader.nextEvent();
			if (e.isStartElement()) {
				depth++;
				if (OGGETTO_TAG_NAME.equals(e.asStartElement().getName().getLocalPart())) {
					TelbetixTreeNode node = new TelbetixTreeNode(toObject.apply(e.asStartElement()));
					current.add(node);
					current = node;
				}
			} else if (e.isEndElement()) {
				depth--;
				// Only Oggetto end tags climb the tree; other nested elements change depth alone.
				// The root check keeps current from climbing past the root.
				if (OGGETTO_TAG_NAME.equals(e.asEndElement().getName().getLocalPart()) && current != root) {
					current = current.getParent();
				}
			}
		}
		return popup;
	}
}
