package it.zenviro.comp.cal;

import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * An event of the calendar component: the row of the data it comes from, when it starts and ends,
 * the column whose value is its title, its style, icon and images.
 */
public class TelbetixCalendarEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * "ev" followed by the 32 hex digits of a random UUID without hyphens. The prefix keeps the
	 * key from starting with a digit, which a CSS class name cannot do. Each new event gets a new
	 * key, so rebuilt events never reuse one.
	 */
	private final String key = "ev" + UUID.randomUUID().toString().replace("-", "");
	private final Row row;
	private Date fromDate;
	private Date toDate;
	private Column column;
	private String styleClass;
	private String icon;
	/**
	 * Final, so images are added through getImages.
	 */
	private final List<String> images = new LinkedList<>();

	/**
	 * @param row the row of the data the event comes from, null for an event that only carries a
	 *            date (such as a date clicked in the calendar)
	 */
	public TelbetixCalendarEvent(Row row) {
		this.row = row;
	}

	/**
	 * @return the key of the event, usable as a CSS class
	 */
	public String getKey() {
		return key;
	}

	public Row getRow() {
		return row;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	/**
	 * @return the column whose value, in the row, is the title of the event
	 */
	public Column getColumn() {
		return column;
	}

	public void setColumn(Column column) {
		this.column = column;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return the names of the images shown on the event
	 */
	public List<String> getImages() {
		return images;
	}

	/**
	 * @return true when the event has at least one image to show
	 */
	public boolean isShowImage() {
		// Null and empty names do not count: a list holding only null and "" gives false.
		return images.stream().anyMatch(image -> image != null && !image.isEmpty());
	}
}
