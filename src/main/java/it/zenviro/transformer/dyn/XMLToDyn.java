/*
 * Turns one Target start element into a Dyn by walking its attributes once, in document order, and
 * routing each one by its local name. Plain attributes set a field, Where and Base append targets
 * through addTargets, and each .Var attribute appends one expression to the matching list of the
 * Dyn's variables. Only attributes are read, so the reader's position is not touched.
 */
package it.zenviro.transformer.dyn;

import java.util.Iterator;

import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Reads a dynamism: <code>&lt;Target When="Click" Where="A,B" Exec="F(...)" Title="..."
 * Enabled="..." Source="..." Load="D" Sch.Var="..." Sec.Var="..." Ssc.Var="..." Com.Var="..."
 * Loo.Var="..."/&gt;</code>. Where and Base both add targets; in a list separated by commas each
 * target loses what follows its first ';'.
 */
public class XMLToDyn {

	/**
	 * Only static helpers; no instances.
	 */
	private XMLToDyn() {
	}

	public static Dyn transform(StartElement element) {
		Dyn dyn = new Dyn();
		for (Iterator<Attribute> it = element.getAttributes(); it.hasNext();) {
			Attribute attribute = it.next();
			String value = attribute.getValue();
			// Unknown names fall to default and are dropped; XML forbids a repeated attribute, but
			// Where and Base together both append to the same target list.
			switch (attribute.getName().getLocalPart()) {
			case "When":
				dyn.setEvent(value);
				break;
			case "Where":
			case "Base":
				addTargets(dyn, value);
				break;
			case "Exec":
				dyn.setExec(value);
				break;
			case "Title":
				dyn.setTitle(value);
				break;
			case "Enabled":
				dyn.setEnabled(value);
				break;
			case "Source":
				dyn.setSource(value);
				break;
			case "Load":
				// Any other value, such as "S", leaves dynamicLoad false.
				dyn.setDynamicLoad("D".equalsIgnoreCase(value));
				break;
			case "Sch.Var":
				dyn.getVariables().getSchExpressions().add(value);
				break;
			case "Sec.Var":
				dyn.getVariables().getSecExpressions().add(value);
				break;
			case "Ssc.Var":
				dyn.getVariables().getSscExpressions().add(value);
				break;
			case "Com.Var":
				dyn.getVariables().getComExpressions().add(value);
				break;
			case "Loo.Var":
				dyn.getVariables().getLooExpressions().add(value);
				break;
			default:
				break;
			}
		}
		return dyn;
	}

	private static void addTargets(Dyn dyn, String value) {
		// A value without a comma is added whole with its ';' kept, so "A;1" gives target "A;1",
		// while "A;1,B" gives "A" and "B"; null or empty gives one empty target.
		if (null == value || value.isEmpty() || value.indexOf(',') == -1) {
			dyn.getTargets().add(null == value ? "" : value);
			return;
		}
		for (String target : value.split(",")) {
			dyn.getTargets().add(target.contains(";") ? target.substring(0, target.indexOf(';')) : target);
		}
	}
}
