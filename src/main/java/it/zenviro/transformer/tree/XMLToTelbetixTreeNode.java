package it.zenviro.transformer.tree;

import it.zenviro.transformer.Service;
import it.zenviro.transformer.XMLToService;
import it.zenviro.transformer.smeupobj.XMLToTelbetixObject;
import it.zenviro.transformer.table.TelbetixTableUtils;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads the tree of a backend answer into {@link TelbetixTreeNode}s:
 * <pre>
 * &lt;Service .../&gt;
 * &lt;Griglia&gt;&lt;Colonna Cod="A" .../&gt;...&lt;/Griglia&gt;   (optional: the columns of the nodes)
 * &lt;Oggetti&gt;
 *   &lt;Oggetto Tipo="CL" Parametro="" Codice="1" Testo="..." Exec="F(...)" Leaf="" Fld="a|b"&gt;
 *     &lt;Oggetto .../&gt;
 *   &lt;/Oggetto&gt;
 * &lt;/Oggetti&gt;
 * </pre>
 * Each Oggetto becomes a node under the node of the enclosing Oggetto; its Fld, when the tree has
 * columns, becomes the row of the node.
 */
public class XMLToTelbetixTreeNode {

	private static final String OGGETTO_TAG_NAME = "Oggetto";
	private static final QName FLD = new QName("Fld");

	private XMLToTelbetixTreeNode() {
	}

	/**
	 * Reads the whole answer: its Service and columns go to the root of the node, its top Oggetto
	 * elements become children of the node.
	 */
	public static void complete(TelbetixTreeNode node, XMLEventReader reader) throws XMLStreamException {
		// A null service leaves whatever service the root already holds.
		Service service = XMLToService.extractService(reader, OGGETTO_TAG_NAME, TelbetixTableUtils.GRIGLIA_TAG_NAME);
		if (null != service) {
			node.getRoot().setService(service);
		}
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.isStartElement()) {
				StartElement element = event.asStartElement();
				if (TelbetixTableUtils.GRIGLIA_TAG_NAME.equals(element.getName().getLocalPart())) {
					// Goes into the root's map, and a repeated code overwrites the earlier column.
					// Rows are built only once columns exist, so Griglia must come before the
					// Oggetto elements.
					node.getColumnsMap().putAll(TelbetixTableUtils.extractColumns(reader));
				} else if (OGGETTO_TAG_NAME.equals(element.getName().getLocalPart())) {
					// The recursive call reads through the matching end element, so this loop only
					// meets top-level Oggetto elements.
					complete(node, element, reader);
				}
			}
		}
	}

	/**
	 * Reads the Oggetto elements that come next (the first one not yet read) up to the end of the
	 * element that encloses them, which is left to the caller, and adds them under the node.
	 */
	public static void completeNoService(TelbetixTreeNode node, XMLEventReader reader) throws XMLStreamException {
		while (reader.hasNext()) {
			// Peeked so that the enclosing end element stays unread for the caller.
			XMLEvent event = reader.peek();
			if (event.isEndElement()) {
				return;
			}
			reader.nextEvent();
			if (event.isStartElement() && OGGETTO_TAG_NAME.equals(event.asStartElement().getName().getLocalPart())) {
				complete(node, event.asStartElement(), reader);
			}
		}
	}

	/**
	 * Adds under the parent the node of an Oggetto whose start element was just read, with the
	 * nodes of the Oggetto elements it holds, and reads up to its end element.
	 */
	public static void complete(TelbetixTreeNode parent, StartElement element, XMLEventReader reader)
			throws XMLStreamException {
		TelbetixTreeNode node = new TelbetixTreeNode(
				new XMLToTelbetixObject().apply(element, XMLToTelbetixObject.TYPE_TREE));
		parent.add(node);
		// Without columns or without Fld, the node gets no row here; getRow later gives it an
		// empty one.
		if (!parent.getColumnsMap().isEmpty() && null != element.getAttributeByName(FLD)) {
			// Uses the Service already stored on the root, so the Service must be read before the
			// Oggetto elements.
			node.setRow(TelbetixTableUtils.toRow(parent.getRoot().getService(), parent.getColumns(), element));
		}
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event.isStartElement() && OGGETTO_TAG_NAME.equals(event.asStartElement().getName().getLocalPart())) {
				complete(node, event.asStartElement(), reader);
			} else if (event.isEndElement()
					&& OGGETTO_TAG_NAME.equals(event.asEndElement().getName().getLocalPart())) {
				// Nested Oggetto elements are consumed by the recursive calls, so the first
				// Oggetto end element seen here closes this node's own Oggetto.
				return;
			}
		}
	}
}
