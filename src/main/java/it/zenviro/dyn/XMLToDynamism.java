/*
 * Builds a Dynamism from the attributes of one StAX start element, matching each attribute by name
 * to an event, a target list, a title, an enabled flag, a source, an exec call or one of five
 * expression lists. Attributes with other names are ignored. Where and Base both feed the same
 * target list through splitDynamismTargets.
 */
package it.zenviro.dyn;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class XMLToDynamism {
	private static final String WHERE_ATTR_NAME = "Where";
	private static final String WHEN_ATTR_NAME = "When";
	private static final String TIT_ATTR_NAME = "Title";
	private static final String COMVAR_ATTR_NAME = "Com.Var";
	private static final String SECVAR_ATTR_NAME = "Sec.Var";
	private static final String SCHVAR_ATTR_NAME = "Sch.Var";
	private static final String SSCVAR_ATTR_NAME = "Ssc.Var";
	private static final String LOOVAR_ATTR_NAME = "Loo.Var";
	private static final String BASE_ATTR_NAME = "Base";
	private static final String EXEC_ATTR_NAME = "Exec";
	private static final String ENABLED_ATTR_NAME = "Enabled";
	private static final String SOURCE_ATTR_NAME = "Source";

	/**
	 * A null or empty value yields one empty target. A value without commas is returned whole,
	 * even if it contains ';'. With commas, each piece is cut at its first ';', so "A;x,B" gives
	 * ["A","B"], while "A;x" stays ["A;x"]; String.split drops trailing empty pieces.
	 */
	private static String[] splitDynamismTargets(String target) {
		if (null == target || target.isEmpty()) {
			return new String[] { "" };
		}
		if (target.indexOf(',') == -1) {
			return new String[] { target };
		}
		String[] tt = target.split(",");
		for (int i = 0; i < tt.length; i++) {
			String t = tt[i];
			if (t.contains(";")) {
				tt[i] = t.substring(0, t.indexOf(";"));
			}
		}
		return tt;
	}

	@SuppressWarnings("unchecked")
	public static Dynamism transform(StartElement element) {
		Dynamism dyn = new Dynamism();
		String value;
		// The list is shared by Where and Base, so when both are present the targets of both
		// accumulate, and setTargets receives this same list each time.
		List<String> targets = new LinkedList<String>();
		for (Iterator<Attribute> iterator = (element.getAttributes()); iterator.hasNext();) {
			Attribute attribute = iterator.next();
			QName name = attribute.getName();
			value = attribute.getValue();

			// new QName(String) has an empty namespace URI, and QName equality compares namespace
			// and local name, so attributes in a namespace match no branch.
			if (name.equals(new QName(WHEN_ATTR_NAME))) {
				// Aggiungo l' evento
				dyn.setEvent(value);
			} else if (name.equals(new QName(WHERE_ATTR_NAME))) {
				// Aggiungo il targets
				String[] dynTargets = splitDynamismTargets(value);
				for (String target : dynTargets) {
					targets.add(target);
				}
				dyn.setTargets(targets);
			} else if (name.equals(new QName(BASE_ATTR_NAME))) {
				// Aggiungo il targets
				String[] dynTargets = splitDynamismTargets(value);
				for (String target : dynTargets) {
					targets.add(target);
				}
				dyn.setTargets(targets);
			} else if (name.equals(new QName(SCHVAR_ATTR_NAME))) {
				// Aggiungo l' espressione
				dyn.getVariables().getSchExpressions().add(value);
			} else if (name.equals(new QName(SSCVAR_ATTR_NAME))) {
				// Aggiungo l' espressione
				dyn.getVariables().getSscExpressions().add(value);
			} else if (name.equals(new QName(SECVAR_ATTR_NAME))) {
				// Aggiungo l' espressione
				dyn.getVariables().getSecExpressions().add(value);
			} else if (name.equals(new QName(LOOVAR_ATTR_NAME))) {
				// Aggiungo l' espressione
				dyn.getVariables().getLooExpressions().add(value);
			} else if (name.equals(new QName(COMVAR_ATTR_NAME))) {
				// Aggiungo l' espressione
				dyn.getVariables().getComExpressions().add(value);
			} else if (name.equals(new QName(EXEC_ATTR_NAME))) {
				// The value goes to exec when the attribute is reached, so at that moment the
				// Dynamism holds only what the iterator returned earlier.
				dyn.exec(value);
			} else if (name.equals(new QName(TIT_ATTR_NAME))) {
				dyn.setTitle(value);
			} else if (name.equals(new QName(ENABLED_ATTR_NAME))) {
				dyn.setEnabled(value);
			} else if (name.equals(new QName(SOURCE_ATTR_NAME))) {
				dyn.setSource(value);
			}
		}

		return dyn;
	}
}
