package it.zenviro.loocup.connector.reader;

import it.zenviro.setup.TelbetixVariables;
import it.zenviro.setup.XMLToSetupVariables;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;

/**
 * Takes the &lt;Variables&gt; element out of the answer and reads it with
 * {@link XMLToSetupVariables}.
 */
public class VariablesEventReader extends TelbetixEventReader {

	private static final String VARIABLES_TAG_NAME = "Variables";

	private TelbetixVariables setupVariables;

	public VariablesEventReader(XMLEventReader reader) {
		super(reader);
	}

	@Override
	protected boolean intercept(StartElement element) throws XMLStreamException {
		if (is(element, VARIABLES_TAG_NAME)) {
			TelbetixVariables v = new XMLToSetupVariables().apply(getParent());
			consumeEnd(VARIABLES_TAG_NAME);
			// Several Variables elements in one answer are folded together. The first one read
			// becomes the target, and every later one is merged into it.
			if (null == setupVariables) {
				setupVariables = v;
			} else {
				setupVariables.merge(v);
			}
			return true;
		}
		return false;
	}

	/**
	 * The variables read so far, null when the answer had none.
	 */
	public TelbetixVariables getSetupVariables() {
		return setupVariables;
	}
}
