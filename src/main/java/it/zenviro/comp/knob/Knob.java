/*
 * Implements a knob component whose value, minimum and maximum are read from attached element
 * data, not stored locally. Cursor, template, size and label visibility come from setup
 * attributes, each with a default. Without element data the three numeric getters return null.
 */
package it.zenviro.comp.knob;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupele.TelbetixElementData;

public class Knob extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	// constants
	public static final String RED = "FF0000";
	public static final String YELLOW = "FFFF00";
	public static final String GREEN = "00FF00";

	// attributes
	private String foregroundColor;
	private TelbetixElementData telbetixElementData;

	public String getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public String getValue() {
		// Each call reads through to the element, so the value follows the attached data; it is
		// null when no data is attached.
		return getTelbetixElementData() != null ?
				getTelbetixElementData().getElement().getValue() : null;
	}

	public void setValue(String v) {
		// the value is taken from the element data, so it is not stored here
	}

	public String getMax() {
		return getTelbetixElementData() != null ?
				getTelbetixElementData().getElement().getMax() : null;
	}

	public String getMin() {
		return getTelbetixElementData() != null ?
				getTelbetixElementData().getElement().getMin() : null;
	}

	public boolean isCursor() {
		// Unlike the label flag, the cursor is off unless the attribute is "Yes" ignoring case, so
		// an absent attribute means no cursor.
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.KNO_CURSOR));
	}

	public String getTemplate() {
		if (existsAndNotEmptyAttr(SetupFieldType.KNO_TEMPLATE))
			return getResolvedAttrValue(SetupFieldType.KNO_TEMPLATE);
		// Default template when the attribute is absent or empty.
		return "{value}";
	}

	public String getWidth() {
		if (existsAndNotEmptyAttr(SetupFieldType.KNO_WIDTH))
			return getResolvedAttrValue(SetupFieldType.KNO_WIDTH);
		// Width and height both default to "200", returned as strings, not numbers.
		return "200";
	}

	public String getHeight() {
		if (existsAndNotEmptyAttr(SetupFieldType.KNO_HEIGHT))
			return getResolvedAttrValue(SetupFieldType.KNO_HEIGHT);
		return "200";
	}
	
	public boolean isShowLabel() {
		// The label is shown unless the hide-label attribute equals "Yes" ignoring case; an
		// absent, empty or other value keeps it visible.
		return !existsAndNotEmptyAttr(SetupFieldType.KNO_HIDE_LABEL)
				|| !"Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.KNO_HIDE_LABEL));
	}
	
	public TelbetixElementData getTelbetixElementData() {
		return telbetixElementData;
	}

	public void setTelbetixElementData(TelbetixElementData telbetixElementData) {
		this.telbetixElementData = telbetixElementData;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.KNO;
	}
}
