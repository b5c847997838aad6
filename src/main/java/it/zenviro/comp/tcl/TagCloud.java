/*
 * Tag cloud data component that reads its setup attributes as typed values: integers, doubles,
 * column names, a yes flag and an algorithm with a declared default. Missing or empty numeric and
 * column attributes give null, which leaves the choice to callers. getStyle assembles an inline
 * CSS string from the size attributes.
 */
package it.zenviro.comp.tcl;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;

public class TagCloud extends TelbetixDataComponent {

	private static final long serialVersionUID = 1L;

	private Object cache;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.TCL;
	}

	/**
	 * Returns null when unset. A non-numeric value makes Integer.valueOf throw
	 * NumberFormatException instead of falling back.
	 */
	public Integer getMaxSize() {
		if (existsAndNotEmptyAttr(SetupFieldType.TCL_MAX_SIZE)) {
			return Integer.valueOf(getResolvedAttrValue(SetupFieldType.TCL_MAX_SIZE));
		}
		return null;
	}

	public String getLabelColumn() {
		if (existsAndNotEmptyAttr(SetupFieldType.TCL_LABEL_COLUMN)) {
			return getResolvedAttrValue(SetupFieldType.TCL_LABEL_COLUMN);
		}
		return null;
	}

	public String getWeightColumn() {
		if (existsAndNotEmptyAttr(SetupFieldType.TCL_WEIGHT_COLUMN)) {
			return getResolvedAttrValue(SetupFieldType.TCL_WEIGHT_COLUMN);
		}
		return null;
	}

	/**
	 * The Double getters below follow the same rule: null when unset, and NumberFormatException on
	 * text that is not a number.
	 */
	public Double getLowerThreshold() {
		if (existsAndNotEmptyAttr(SetupFieldType.TCL_LOWER_THRESHOLD)) {
			return Double.valueOf(getResolvedAttrValue(SetupFieldType.TCL_LOWER_THRESHOLD));
		}
		return null;
	}

	public Double getLowerAndEqualsThreshold() {
		if (existsAndNotEmptyAttr(SetupFieldType.TCL_LOWER_AND_EQUALS_THRESHOLD)) {
			return Double.valueOf(getResolvedAttrValue(SetupFieldType.TCL_LOWER_AND_EQUALS_THRESHOLD));
		}
		return null;
	}

	public Double getMinNumber() {
		if (existsAndNotEmptyAttr(SetupFieldType.TCL_MIN_NUMBER)) {
			return Double.valueOf(getResolvedAttrValue(SetupFieldType.TCL_MIN_NUMBER));
		}
		return null;
	}

	public Double getMaxNumber() {
		if (existsAndNotEmptyAttr(SetupFieldType.TCL_MAX_NUMBER)) {
			return Double.valueOf(getResolvedAttrValue(SetupFieldType.TCL_MAX_NUMBER));
		}
		return null;
	}

	/**
	 * Case-insensitive, so "YES" or "yes" enable it; anything else or unset gives false.
	 */
	public boolean isMinInZero() {
		if (existsAndNotEmptyAttr(SetupFieldType.TCL_MIN_IN_ZERO)) {
			return getResolvedAttrValue(SetupFieldType.TCL_MIN_IN_ZERO).equalsIgnoreCase("yes");
		}
		return false;
	}

	public String getAlgorithm() {
		if (existsAndNotEmptyAttr(SetupFieldType.TCL_ALGORITHM)) {
			return getResolvedAttrValue(SetupFieldType.TCL_ALGORITHM);
		}
		return (String) SetupFieldType.TCL_ALGORITHM.getDefaultValue();
	}

	/**
	 * Each attribute becomes "name: value; ", with the lowercased field name. A set width of 300
	 * gives "...: 300px;", while "50%" is kept as "50%". A missing value uses the declared default
	 * as is, without a "px" suffix. The final trim drops the trailing space.
	 */
	public String getStyle() {
		String styleValue = "";
		SetupFieldType[] styleAttrs = new SetupFieldType[] { SetupFieldType.TCL_WIDTH };
		for (SetupFieldType styleAttr : styleAttrs) {
			String styleAttrValue = styleAttr.getName().toLowerCase() + ": ";
			if (existsAndNotEmptyAttr(styleAttr)) {
				styleAttrValue += getResolvedAttrValue(styleAttr);
				// values without a percent sign are taken as pixels
				if (!styleAttrValue.endsWith("%")) {
					styleAttrValue += "px";
				}
			} else {
				styleAttrValue += styleAttr.getDefaultValue();
			}
			styleAttrValue += "; ";
			styleValue += styleAttrValue;
		}
		return styleValue.trim();
	}

	public Object getCache() {
		return cache;
	}

	public void setCache(Object cache) {
		this.cache = cache;
	}

	@Override
	public boolean showToolbarExportButton() {
		return false;
	}

}
