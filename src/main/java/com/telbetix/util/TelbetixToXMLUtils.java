package com.telbetix.util;

import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.InputPanelRequest;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the changes of an input panel or of the rows of an update matrix as the XML that the
 * backend receives, and that XMLToInputPanelRequests reads back:
 * &lt;EXU&gt;&lt;Line Id="0" Row="0" Ope="..." Ide="..."&gt;&lt;Before F1="old" .../&gt;&lt;After F1="new"
 * .../&gt;&lt;/Line&gt;...&lt;/EXU&gt;, one Line a request, one attribute a field.
 */
public final class TelbetixToXMLUtils {

	/**
	 * One factory is created once and shared by every call.
	 */
	private static final XMLOutputFactory FACTORY = XMLOutputFactory.newInstance();

	private TelbetixToXMLUtils() {
	}

	public static String requestToTelbetixXML(InputPanelRequest request) {
		// A single request is still wrapped in the EXU root as one Line.
		return requestsToTelbetixXML(Collections.singletonList(request));
	}

	public static String requestsToTelbetixXML(List<InputPanelRequest> requests) {
		StringWriter out = new StringWriter();
		try {
			XMLStreamWriter w = FACTORY.createXMLStreamWriter(out);
			writeRequests(w, requests);
			w.close();
		} catch (XMLStreamException e) {
			// The checked XML exception is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	private static void writeRequests(XMLStreamWriter w, List<InputPanelRequest> requests) throws XMLStreamException {
		w.writeStartElement("EXU");
		for (InputPanelRequest r : requests) {
			w.writeStartElement("Line");
			// Id and Row are always written, while Ope and Ide are written only when set.
			w.writeAttribute("Id", String.valueOf(r.getOpIndex()));
			w.writeAttribute("Row", String.valueOf(r.getRowIndex()));
			if (null != r.getOperation()) {
				w.writeAttribute("Ope", r.getOperation());
			}
			if (null != r.getIde()) {
				w.writeAttribute("Ide", r.getIde());
			}
			writeFields(w, "Before", r.getBefore());
			writeFields(w, "After", r.getAfter());
			w.writeEndElement();
		}
		w.writeEndElement();
	}

	private static void writeFields(XMLStreamWriter w, String element, List<InputField> fields) throws XMLStreamException {
		// Attributes must follow the empty element immediately. A null list still writes the
		// element, e.g. <Before/>.
		w.writeEmptyElement(element);
		if (null != fields) {
			for (InputField f : fields) {
				// A null value is written as an empty attribute, so the reader cannot tell null
				// from "".
				w.writeAttribute(f.getName(), null == f.getValue() ? "" : f.getValue());
			}
		}
	}
}
