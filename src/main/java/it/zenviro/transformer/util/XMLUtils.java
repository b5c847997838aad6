package it.zenviro.transformer.util;

/**
 * Helpers on the XML text of a backend answer.
 */
public class XMLUtils {

	private static final String LAYOUT_START = "<Layout";
	private static final String LAYOUT_END = "</Layout>";

	private XMLUtils() {
	}

	/**
	 * The text from the first Layout start tag to the end of the last Layout end tag, wrapped in
	 * one root element so that several layouts still form one document; the text as given when
	 * it holds no layout.
	 */
	public static String extractLayoutFromXml(String xml) {
		if (null != xml) {
			int start = xml.indexOf(LAYOUT_START);
			int end = xml.lastIndexOf(LAYOUT_END);
			// end >= start keeps a stray end tag before the first start tag from reaching
			// substring.
			if (start > -1 && end >= start) {
				// The text is cut from the first "<Layout", so any prolog of the source is dropped
				// and this declaration replaces it.
				return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><wrapper>"
						+ xml.substring(start, end + LAYOUT_END.length()) + "</wrapper>";
			}
		}
		return xml;
	}
}
