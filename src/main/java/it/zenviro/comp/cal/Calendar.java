package it.zenviro.comp.cal;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Calendar component; its events are the rows of its data. Column names for date, hours, title,
 * icon and style are read from setup attributes and are null when absent.
 */
public class Calendar extends TelbetixDataComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * Values returned by getViewType and mapped to the view names in getPfView.
	 */
	public static final int WEEK = 1;
	public static final int MONTH = 0;
	private List<TelbetixCalendarEvent> events;
	private Date initialDate;
	/**
	 * Defaults to the JVM time zone until setTimeZone is called.
	 */
	private TimeZone timeZone = TimeZone.getDefault();

	// Handled as a cache value
	private Object cache;

	/**
	 * The view chosen by the user, null until one is chosen.
	 */
	private Integer currentViewType;

	public Calendar() {
	}

	/**
	 * Returns the cache
	 * 
	 * @return Object
	 */
	public Object getCache() {
		return cache;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.CAL;
	}

	public String getDateColumn() {
		if (existsAndNotEmptyAttribute("DatCol")) {
			return getResolvedAttributeValue("DatCol");
		}
		return null;
	}

	public List<TelbetixCalendarEvent> getEvents() {
		return events;
	}

	public String getFromHour() {
		if (existsAndNotEmptyAttribute("IniCol")) {
			return getResolvedAttributeValue("IniCol");
		}
		return null;
	}

	public String getIconColumn() {
		if (existsAndNotEmptyAttribute("IcoCol")) {
			return getResolvedAttributeValue("IcoCol");
		}
		return null;
	}

	public Date getInitialDate() {
		return initialDate;
	}

	/**
	 * Any view type other than WEEK, including unknown ones, maps to the month view.
	 */
	public String getPfView() {
		switch (getViewType()) {
		case WEEK:
			return "agendaWeek";
		case MONTH:
		default:
			return "month";
		}
	}

	public String getStyleColumn() {
		if (existsAndNotEmptyAttribute("StyCol")) {
			return getResolvedAttributeValue("StyCol");
		}
		return null;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public String getTitleColumn() {
		if (existsAndNotEmptyAttribute("TitCol")) {
			return getResolvedAttributeValue("TitCol");
		}
		return null;
	}

	public String getToHour() {
		if (existsAndNotEmptyAttribute("FinCol")) {
			return getResolvedAttributeValue("FinCol");
		}
		return null;
	}

	// WEEK when ShowAsWeek is "yes", MONTH otherwise
	public int getViewType() {
		if (existsAndNotEmptyAttribute("ShowAsWeek")) {
			return (getResolvedAttributeValue("ShowAsWeek").equalsIgnoreCase("yes")) ? WEEK : MONTH;
		}

		return MONTH;
	}

	/**
	 * With no setup the attributes cannot be read, so the hour range is off.
	 */
	public boolean isFromHourToHour() {
		if (setup == null) {
			return false;
		}
		String daOra = getFromHour();
		String aOra = getToHour();
		// Both the start and end hour columns must be named for an hour range to apply.
		return (daOra != null && !daOra.isEmpty() && aOra != null && !aOra.isEmpty());
	}

	/**
	 * Sets the cache
	 * 
	 * @param cache
	 */
	public void setCache(Object cache) {
		this.cache = cache;
	}

	public void setEvents(List<TelbetixCalendarEvent> events) {
		this.events = events;
	}

	public void setInitialDate(Date initialDate) {
		this.initialDate = initialDate;
	}

	public void setPfView(String pfView) {
	}

	public void setTimeZone(TimeZone timezone) {
		this.timeZone = timezone;
	}
	
	/**
	 * Events are disabled when no dynamisms are defined
	 */
	public boolean isEventDisabled() {
		return getDynamisms().isEmpty();
	}

	public boolean isShowAsWeek() {
		return getViewType() == WEEK;
	}

	/**
	 * The navigation (title and arrows) is shown unless ShowNavigation is "No".
	 */
	public boolean isShowNavigation() {
		return !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.CAL_SHOW_NAVIGATION));
	}

	public boolean isShowViewSwitch() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.CAL_SHOW_VIEW_SWITCH));
	}

	/**
	 * @return the view chosen by the user, or the one of the setup (see {@link #getViewType()})
	 */
	public Integer getCurrentViewType() {
		return currentViewType != null ? currentViewType : getViewType();
	}

	public void setCurrentViewType(int currentViewType) {
		this.currentViewType = currentViewType;
	}

	public String getCurrentDateColumn() {
		return getDateColumn();
	}

	public String getCurrentTitleColumn() {
		return getTitleColumn();
	}

	public String getCurrentStyleColumn() {
		return getStyleColumn();
	}

	public boolean isDraggable() {
		// Only the value "Yes", case ignored, enables dragging.
		return existsAndNotEmptyAttribute("Drag") && "Yes".equalsIgnoreCase(getResolvedAttributeValue("Drag"));
	}
}
