package it.zenviro.loocup.connector.reader;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;

/**
 * Takes the &lt;Setup&gt; element out of the answer and reads it with {@link XMLToSetup}.
 */
public class SetupEventReader extends TelbetixEventReader {

	private static final String SETUP_TAG_NAME = "Setup";

	private Setup setup;

	public SetupEventReader(XMLEventReader reader) {
		super(reader);
	}

	@Override
	protected boolean intercept(StartElement element) throws XMLStreamException {
		if (is(element, SETUP_TAG_NAME)) {
			// Read from the parent, so the element never reaches this reader's consumers; a later
			// Setup replaces this one. consumeEnd takes the closing tag if the transform left it.
			setup = XMLToSetup.transform(getParent());
			consumeEnd(SETUP_TAG_NAME);
			return true;
		}
		return false;
	}

	/**
	 * The setup read so far, null when the answer had none.
	 */
	public Setup getSetup() {
		return setup;
	}
}
