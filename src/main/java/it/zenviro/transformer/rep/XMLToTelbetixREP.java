package it.zenviro.transformer.rep;

import it.zenviro.transformer.util.XMLToContent;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Reads a REP answer: a document (the text of Contenuto) or a link (the URL of Link), see
 * {@link XMLToContent}.
 */
public class XMLToTelbetixREP {

	private XMLToTelbetixREP() {
	}

	/**
	 * The same data field holds either the document text or the link URL. The document or link
	 * flag says which one it is.
	 */
	public static TelbetixREP toTelbetixREP(XMLEventReader reader) throws XMLStreamException {
		TelbetixREP rep = new TelbetixREPImpl();
		XMLToContent.read(reader, d -> {
			rep.setData(d);
			rep.setDocument(true);
		}, l -> {
			rep.setData(l);
			rep.setLink(true);
		});
		return rep;
	}
}
