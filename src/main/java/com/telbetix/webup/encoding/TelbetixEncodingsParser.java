/*
 * Parses an encodings XML stream into a TelbetixEncodings. It adds one Encoding for each encoding
 * element in document order, and the map keeps that order because TelbetixEncodings stores them in
 * a LinkedHashMap.
 */
package com.telbetix.webup.encoding;

import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the encodings file: {@code <encodings><encoding name="..." ccsid="..." lira="..."/></encodings>}.
 */
public class TelbetixEncodingsParser {

	private TelbetixEncodingsParser() {
	}

	public static TelbetixEncodings parse(InputStream is) throws Exception {
		if (is == null) {
			throw new IllegalArgumentException("Encodings file not found");
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Secure processing makes the JAXP parser apply its resource limits, such as the cap on
		// entity expansion, while it reads the file.
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// getElementsByTagName searches all descendants of the root, not only its direct children,
		// so nested encoding elements are read too.
		NodeList nodes = builder.parse(is).getDocumentElement().getElementsByTagName("encoding");
		TelbetixEncodings encodings = new TelbetixEncodings();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			// add keys the map by name, so a later element with the same name replaces the earlier
			// one.
			encodings.add(new TelbetixEncodings.Encoding(e.getAttribute("name"), e.getAttribute("ccsid"),
					e.getAttribute("lira")));
		}
		return encodings;
	}

}
