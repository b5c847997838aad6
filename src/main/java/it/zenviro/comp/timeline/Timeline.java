/*
 * Exposes a timeline component's setup as typed options: the columns holding dates, titles,
 * groups, progress and style, the visible date range, the height, zoom limits and display flags.
 * Column names come straight from TML attributes, flags compare attribute values with Yes, and
 * zoom settings pass through getValueFromAttribute, which maps unit words onto the scaled
 * constants or parses a plain number. getStyleClass combines several flags into one CSS class
 * string.
 */
package it.zenviro.comp.timeline;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Date;
import java.util.List;

public class Timeline extends TelbetixDataComponent {

	private static final long serialVersionUID = 1L;

	private static final Long DEFAULT_ZOOM_MIN = 10L;

	private static final Long DEFAULT_ZOOM_MAX = 315360000000000L;

	/**
	 * Units are derived from DEFAULT_ZOOM_MIN, so SEC is 10000 and DAY is 10000 * 60 * 60 * 24 =
	 * 864000000; MONTH is taken as four weeks and YEAR as twelve such months.
	 */
	private static final Long SEC = 1000 * DEFAULT_ZOOM_MIN;
	private static final Long MIN = SEC * 60;
	private static final Long HOUR = MIN * 60;
	private static final Long DAY = HOUR * 24;
	private static final Long WEEK = DAY * 7;
	private static final Long MONTH = WEEK * 4;
	private static final Long YEAR = MONTH * 12;

	/**
	 * The string is read as an eight-character date in YYMD form through TelbetixObject.
	 */
	private static Date convertStringToDate(String toConvert) {
		final TelbetixObject so = new TelbetixObject("D8", "*YYMD", toConvert);
		return so.asDate();
	}

	private static Long getValueFromAttribute(String attr) {
		// Unit words match in any case, e.g. Day gives DAY, and attr must be non-null; any other
		// text is parsed as a number, e.g. 5000 gives 5000, while an unparseable value is printed
		// and replaced by 1.
		switch (attr.toLowerCase()) {
		case "millisec":
			return DEFAULT_ZOOM_MIN;
		case "sec":
			return SEC;
		case "min":
			return MIN;
		case "hour":
			return HOUR;
		case "day":
			return DAY;
		case "week":
			return WEEK;
		case "month":
			return MONTH;
		case "year":
			return YEAR;
		default:
			try {
				return Long.valueOf(attr);
			} catch (Exception e) {
				e.printStackTrace();
				return 1L;
			}
		}
	}

	/**
	 * Opaque object held for callers through getCache and setCache.
	 */
	private Object cache;

	public Object getCache() {
		return cache;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.TML;
	}

	public String getDateColumn() {
		return getAttrValue(SetupFieldType.TML_DAT_COL);
	}

	public String getDescriptionColumn() {
		return getAttrValue(SetupFieldType.TML_TIT_COL);
	}

	public String getEndDateColumn() {
		return getAttrValue(SetupFieldType.TML_DAT_END);
	}

	public String getEndHour() {
		return getAttrValue(SetupFieldType.TML_HOUR_END);
	}

	public String getEventMargin() {
		// Defaults to 10 when no margin is set.
		if (existsAndNotEmptyAttr(SetupFieldType.TML_EVENT_MARGIN))
			return getResolvedAttrValue(SetupFieldType.TML_EVENT_MARGIN);
		else
			return "10";
	}

	public String getGroupColumn() {
		return getAttrValue(SetupFieldType.TML_GROUP_COL);
	}

	public String getHeight() {
		// Uses the forced height or 250 and appends px when it is missing: 300 becomes 300px,
		// while 300px is kept.
		String h = isForceHeight() ? getAttrValue(SetupFieldType.TML_FORCE_HEIGHT) : "250";
		if (!h.endsWith("px"))
			h = h + "px";
		return h;
	}

	public Date getMax() {
		// Null when the limit is absent, otherwise the value is read as a date; getMin handles
		// TML_LIMIT1 the same way.
		if (existsAndNotEmptyAttr(SetupFieldType.TML_LIMIT2))
			return convertStringToDate(getAttrValue(SetupFieldType.TML_LIMIT2));
		return null;
	}

	public Date getMin() {
		if (existsAndNotEmptyAttr(SetupFieldType.TML_LIMIT1))
			return convertStringToDate(getAttrValue(SetupFieldType.TML_LIMIT1));
		return null;
	}

	public String getProgressColumn() {
		return getAttrValue(SetupFieldType.TML_PROGRESS_COL);
	}

	public String getStartHour() {
		return getAttrValue(SetupFieldType.TML_HOUR_INI);
	}

	public long getstartZoomValue() {
		// Divides the unit value by ten with integer division: sec gives 1000, millisec gives 1
		// and a plain 5 gives 0.
		return (getValueFromAttribute(getAttrValue(SetupFieldType.TML_START_ZOOM)) / 10);
	}

	@Override
	public String getStyleClass() {
		// Classes are joined with leading spaces and trimmed at the end, so hidden groups alone
		// give -hide-groups and axis on top with hidden groups gives -axis-on-top -hide-groups;
		// defaults give an empty string because groups show when unset.
		String styleClass = "";
		if (isAxisOnTop()) {
			styleClass += "-axis-on-top";
		}
		if (!isShowGroups()) {
			styleClass += " -hide-groups";
		}
		if (isHideEventLine()) {
			styleClass += " -hideEventLine";
		}
		return styleClass.trim();
	}

	public String getStyleColumn() {
		return getAttrValue(SetupFieldType.TML_STY_COL);
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	public boolean hasDateColumn() {
		return existsAndNotEmptyAttr(SetupFieldType.TML_DAT_COL);
	}

	public boolean hasDescriptionColumn() {
		return existsAndNotEmptyAttr(SetupFieldType.TML_TIT_COL);
	}

	public boolean isAdjustEvents() {
		// Flags compare the attribute with Yes ignoring case, so an absent value means false.
		return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_ADJUST_EVENTS));
	}

	public boolean isAutoSort() {
		return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_AUTO_SORT));
	}

	public boolean isAxisOnTop() {
		return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_AXIS_ON_TOP));
	}

	public boolean isEditable() {
		return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_EDITABLE));
	}

	public boolean isForceHeight() {
		return existsAndNotEmptyAttr(SetupFieldType.TML_FORCE_HEIGHT);
	}

	public boolean isGroupsOnRight() {
		return "Right".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_GROUPS_POS));
	}

	public boolean isHideEventLine() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TML_HIDE_EVENT_LINE));
	}

	public boolean isHideTimeLabels() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TML_HIDE_TIME_LABELS));
	}

	public boolean isInlineEvents() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TML_INLINE_EVENTS));
	}

	public boolean isMoveable() {
		// Dragging stays enabled unless TML_DISABLE_DRAG is Yes; isZoomEnabled follows the same
		// inverted rule.
		return !"Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TML_DISABLE_DRAG));
	}

	public boolean isProgressCol() {
		return existsAndNotEmptyAttr(SetupFieldType.TML_PROGRESS_COL);
	}

	public boolean isSelectable() {
		// Events are selectable as soon as any dynamism is attached.
		return !getDynamisms().isEmpty();
	}

	public boolean isShowGroups() {
		// Groups show when the attribute is unset; once it is set, only Yes shows them.
		return (!existsAndNotEmptyAttr(SetupFieldType.TML_SHOW_GROUPS))
				|| "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_SHOW_GROUPS));
	}

	public boolean isShowNavigation() {
		return "Yes".equalsIgnoreCase(getAttrValue(SetupFieldType.TML_SHOW_NAVIGATION));
	}

	public boolean isStartZoom() {
		return existsAndNotEmptyAttr(SetupFieldType.TML_START_ZOOM);
	}

	public boolean isZoomEnabled() {
		return !"Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TML_DISABLE_ZOOM));
	}

	public void setCache(Object cache) {
		this.cache = cache;
	}

	public Long getZoomMin() {
		// Unset falls back to DEFAULT_ZOOM_MIN, 10; a set value goes through
		// getValueFromAttribute, so min gives 600000.
		if (existsAndNotEmptyAttr(SetupFieldType.TML_ZOOM_MIN))
			return getValueFromAttribute(getAttrValue(SetupFieldType.TML_ZOOM_MIN));
		return DEFAULT_ZOOM_MIN;
	}

	public Long getZoomMax() {
		// Same rule for the upper bound, with DEFAULT_ZOOM_MAX as the fallback.
		if (existsAndNotEmptyAttr(SetupFieldType.TML_ZOOM_MAX))
			return getValueFromAttribute(getAttrValue(SetupFieldType.TML_ZOOM_MAX));
		return DEFAULT_ZOOM_MAX;
	}

	public boolean isAutoclear() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.TML_AUTOCLEAR));
	}

}
