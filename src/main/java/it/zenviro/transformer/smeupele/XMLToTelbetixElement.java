/*
 * Copies the six attributes of an Elemento start element onto a new TelbetixElement as plain
 * strings, with no parsing or checks; being a Function, it can be passed wherever a StartElement
 * mapper is expected, and transform simply delegates to apply.
 */
package it.zenviro.transformer.smeupele;

import java.util.Optional;
import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Reads an element <code>&lt;Elemento Value="42" Min="0" Max="100" Soglia1="30" Soglia2="70"
 * Inv="No"/&gt;</code>; a missing attribute stays null.
 */
public class XMLToTelbetixElement implements Function<StartElement, TelbetixElement> {

	@Override
	public TelbetixElement apply(StartElement element) {
		TelbetixElement e = new TelbetixElement();
		e.setValue(attribute(element, "Value"));
		e.setMin(attribute(element, "Min"));
		e.setMax(attribute(element, "Max"));
		// The Soglia attributes fill threshold1 and threshold2, so Soglia1="30" becomes threshold1
		// "30".
		e.setThreshold1(attribute(element, "Soglia1"));
		e.setThreshold2(attribute(element, "Soglia2"));
		e.setInv(attribute(element, "Inv"));
		return e;
	}

	public TelbetixElement transform(StartElement element) {
		return apply(element);
	}

	/**
	 * Same lookup as XMLToSez.value: the attribute's value, or null if absent.
	 */
	private static String attribute(StartElement element, String name) {
		return Optional.ofNullable(element.getAttributeByName(new QName(name))).map(Attribute::getValue).orElse(null);
	}
}
