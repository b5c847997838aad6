package it.zenviro.transformer.exc;

import it.zenviro.transformer.util.XMLToContent;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Reads an EXC answer: a document (the text of Contenuto) or a link (the URL of Link), see
 * {@link XMLToContent}.
 */
public class XMLToTelbetixEXC {

	/**
	 * Static use only.
	 */
	private XMLToTelbetixEXC() {
	}

	/**
	 * Each callback sets data and its own flag. If neither callback runs, data stays null and both
	 * flags stay false.
	 */
	public static TelbetixEXC toTelbetixEXC(XMLEventReader reader) throws XMLStreamException {
		TelbetixEXC exc = new TelbetixEXCImpl();
		XMLToContent.read(reader, d -> {
			exc.setData(d);
			exc.setDocument(true);
		}, l -> {
			exc.setData(l);
			exc.setLink(true);
		});
		return exc;
	}
}
