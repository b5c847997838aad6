/*
 * Builds an Action from the Type and Exec attributes of a single start element. It reads no
 * further events, so the element's content is left to the caller.
 */
package it.zenviro.loocup.connector.reader;

import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Reads an &lt;Action Type="..." Exec="..."/&gt; element.
 */
public class XMLToAction implements Function<StartElement, Action> {

	private static final String TYPE_ATTRIBUTE_NAME = "Type";
	private static final String EXEC_ATTRIBUTE_NAME = "Exec";

	@Override
	public Action apply(StartElement element) {
		Action action = new Action();
		// A missing attribute leaves its field null: <Action Type="CLOSE"/> gives exec null.
		Attribute type = element.getAttributeByName(new QName(TYPE_ATTRIBUTE_NAME));
		if (null != type) {
			action.setType(type.getValue());
		}
		Attribute exec = element.getAttributeByName(new QName(EXEC_ATTRIBUTE_NAME));
		if (null != exec) {
			action.setExec(exec.getValue());
		}
		return action;
	}
}
