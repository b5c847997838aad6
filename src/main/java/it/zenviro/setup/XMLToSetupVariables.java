package it.zenviro.setup;

import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads a &lt;Variables&gt; element: each &lt;Variable Cod="X" Value="v" Context="SCH"/&gt; it
 * holds becomes the assignment "X(v)" of its context (SCH, SEC, SSC, COM or LOO; SCH when the
 * context is missing or unknown). The reader may stand on the &lt;Variables&gt; start element or
 * just after it; reading stops before its end element, which is left to the caller.
 */
public class XMLToSetupVariables implements Function<XMLEventReader, TelbetixVariables> {

	private static final String VARIABLES_TAG_NAME = "Variables";
	private static final String VARIABLE_TAG_NAME = "Variable";
	private static final String COD_ATTRIBUTE_NAME = "Cod";
	private static final String VALUE_ATTRIBUTE_NAME = "Value";
	private static final String CONTEXT_ATTRIBUTE_NAME = "Context";

	@Override
	public TelbetixVariables apply(XMLEventReader reader) {
		return transform(reader);
	}

	/**
	 * A stream error is thrown as an {@link IllegalStateException}.
	 */
	public TelbetixVariables transform(XMLEventReader reader) {
		try {
			return read(reader);
		} catch (XMLStreamException e) {
			throw new IllegalStateException(e);
		}
	}

	private static TelbetixVariables read(XMLEventReader reader) throws XMLStreamException {
		TelbetixVariables variables = new TelbetixVariables();
		// peek leaves the event in the stream, so a reader already past the start tag loses
		// nothing.
		XMLEvent first = reader.peek();
		if (null != first && first.isStartElement()
				&& VARIABLES_TAG_NAME.equals(first.asStartElement().getName().getLocalPart())) {
			// Without this step the loop would count Variables itself as depth 1 and read past its
			// end element.
			reader.nextEvent();
		}
		int depth = 0;
		while (reader.hasNext()) {
			XMLEvent e = reader.peek();
			// An end element at depth 0 belongs to Variables or to an enclosing element. It is
			// left unread for the caller.
			if (e.isEndElement() && depth == 0) {
				break;
			}
			reader.nextEvent();
			// Variable elements are collected at any nesting depth, not only as direct children.
			if (e.isStartElement()) {
				depth++;
				StartElement element = e.asStartElement();
				if (VARIABLE_TAG_NAME.equals(element.getName().getLocalPart())) {
					add(variables, element);
				}
			} else if (e.isEndElement()) {
				depth--;
			}
		}
		return variables;
	}

	private static void add(TelbetixVariables variables, StartElement element) {
		String cod = value(element, COD_ATTRIBUTE_NAME);
		if (null == cod || cod.isEmpty()) {
			return;
		}
		// A missing Value gives an empty assignment: Cod="X" with no Value yields "X()".
		String expression = cod + "(" + (null == value(element, VALUE_ATTRIBUTE_NAME) ? "" : value(element, VALUE_ATTRIBUTE_NAME)) + ")";
		String context = value(element, CONTEXT_ATTRIBUTE_NAME);
		// Context is matched case-insensitively, so "sec" and "Sec" both go to SEC. toUpperCase
		// uses the default locale.
		switch (null == context ? "" : context.toUpperCase()) {
		case "SEC":
			variables.getSecExpressions().add(expression);
			break;
		case "SSC":
			variables.getSscExpressions().add(expression);
			break;
		case "COM":
			variables.getComExpressions().add(expression);
			break;
		case "LOO":
			variables.getLooExpressions().add(expression);
			break;
		default:
			variables.getSchExpressions().add(expression);
		}
	}

	private static String value(StartElement element, String name) {
		// The QName has no namespace, so only unprefixed attributes match.
		Attribute a = element.getAttributeByName(new QName(name));
		return null == a ? null : a.getValue();
	}
}
