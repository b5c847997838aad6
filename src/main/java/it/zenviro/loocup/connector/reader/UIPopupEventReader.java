package it.zenviro.loocup.connector.reader;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;

/**
 * Takes the &lt;UIPopup&gt; element out of the answer and reads it with {@link XMLToUIPopup}.
 */
public class UIPopupEventReader extends TelbetixEventReader {

	private static final String UIPOPUP_TAG_NAME = "UIPopup";

	private UIPopup uiPopup;

	public UIPopupEventReader(XMLEventReader reader) {
		super(reader);
	}

	@Override
	protected boolean intercept(StartElement element) throws XMLStreamException {
		if (is(element, UIPOPUP_TAG_NAME)) {
			// XMLToUIPopup leaves the closing tag unread, so consumeEnd takes it here. A second
			// popup in the same answer replaces the first.
			uiPopup = XMLToUIPopup.transform(getParent());
			consumeEnd(UIPOPUP_TAG_NAME);
			return true;
		}
		return false;
	}

	/**
	 * The popup read so far, null when the answer had none.
	 */
	public UIPopup getUIPopup() {
		return uiPopup;
	}
}
