/*
 * Reads and rewrites an input field's value as a delimited string: either the codes of its objects
 * or a min/max pair for range components. The range helpers split the current value on the
 * component's Sep attribute, or on ";" when it is absent, and then keep one half while replacing
 * the other.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class FieldHelper {

	private static final Logger LOGGER = Logger.getLogger(FieldHelper.class.getName());
	private static final String DEFAULT_SEPARATOR = ";";

	public static void removeTelbetixObjectFromField(InputField f, TelbetixObject toRemove) {
		List<TelbetixObject> list = f.getTelbetixObjectList();
		// The value is rebuilt only when an element was actually removed. For example, codes A, B,
		// C minus B give "A;C", always joined with ";" whatever the Sep attribute says.
		if (list.remove(toRemove)) {
			String newValue = list.stream().map(so -> so.getCodice()).collect(Collectors.joining(DEFAULT_SEPARATOR));
			f.setValue(newValue);
		}
	}

	public static String getRangeDefaultValue(InputField f) {
		if (f.getGraphComp() != null) {
			try {
				int min = Integer.parseInt(f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), "Min"));
				int max = Integer.parseInt(f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), "Max"));
				// Midpoint by integer division: Min 1 and Max 4 give "2". A non-numeric bound ends
				// in the catch below and yields "".
				return String.valueOf((min + max) / 2);
			} catch (NumberFormatException e) {
				LOGGER.severe("Cannot create default value");
				return "";
			}
		}
		return "";
	}

	public static String[] getSplitValue(InputField f) {
		return (null == f.getValue() ? "" : f.getValue()).split(Pattern.quote(getSeparator(f)));
	}

	public static void setRangeMinValue(InputField f, String value) {
		if (value != null && !value.trim().isEmpty()) {
			String[] split = getSplitValue(f);
			if (split.length > 1) {
				// With current value "1;9" and new value "3" the result is "3;9". A current value
				// with no separator, such as "1", is simply replaced by "3".
				f.setValue(value + getSeparator(f) + split[1]);
			} else {
				f.setValue(value);
			}
		}
	}

	public static void setRangeMaxValue(InputField f, String value) {
		if (value != null && !value.trim().isEmpty()) {
			String[] split = getSplitValue(f);
			if (split.length > 0) {
				// With "1;9" and new value "7" the result is "1;7". An empty current value splits
				// to one empty element, so it gives ";7".
				f.setValue(split[0] + getSeparator(f) + value);
			} else {
				f.setValue(value + getSeparator(f) + value);
			}
		}
	}

	/**
	 * The ext Sep is quoted before being passed to String.split, so characters like "|" or "."
	 * are matched literally there.
	 */
	private static String getSeparator(InputField f) {
		if (f.isGraphComp()) {
			String sep = f.getExtAttributeByName(f.getGraphComp().getXmlAttributeValue(), "Sep");
			if (sep != null && !sep.isEmpty()) {
				return sep;
			}
		}
		return DEFAULT_SEPARATOR;
	}

}
