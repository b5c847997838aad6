package com.telbetix.ketchup.comp.card;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * The Class KupCardUpdateCellEvent. <br>
 * 
 *         - key: the key <br>
 * 
 *         - eventType: event type <br>
 * 
 *         - eventSource: event source <br>
 * 
 *         - cellValue: value <br>
 * 
 *         - attributeName: attribute name <br>
 * 
 *         - objType: object type <br>
 * 
 *         - objParam: object param <br>
 * 
 *         - objCode: object code <br>
 * 
 *         - rowId: row identifier <br>
 * 
 *         - columnName: column name <br>
 * 
 *         - row: row <br>
 *         
 */
public class KupCardUpdateCellEvent extends FacesEvent {

	/* key */
	private String key;

	/* eventSource */
	private String eventSource;

	/* eventType */
	private String eventType;

	/* cellValue */
	private String cellValue;

	/* attributeName */
	private String attributeName;

	/* objType */
	private String objType;

	/* objParam */
	private String objParam;

	/* objCode */
	private String objCode;

	/* rowId */
	private String rowId;

	/* row */
	private String row;

	/* columnName */
	private String columnName;

	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new update cell event.
	 *
	 * @param component the component
	 * @param key the key
	 * @param eventSource the eventSource
	 * @param eventType the eventType
	 * @param cellValue the cellValue
	 * @param attributeName the attributeName
	 * @param objType the objType
	 * @param objParam the objParam
	 * @param objCode the objCode
	 * @param rowId the rowId
	 * @param row the row
	 * @param columnName the columnName
	 */
	public KupCardUpdateCellEvent(UIComponent component, String key, String eventSource, String eventType,
			String cellValue, String attributeName, String objType, String objParam, String objCode, String rowId,
			String row, String columnName) {
		// Copies all eleven strings as given, with no validation. Any of them may be null.
		super(component);
		this.key = key;
		this.eventSource = eventSource;
		this.eventType = eventType;
		this.cellValue = cellValue;
		this.attributeName = attributeName;
		this.objType = objType;
		this.objParam = objParam;
		this.objCode = objCode;
		this.rowId = rowId;
		// Goes through the setter, unlike the other fields. Overriding setRow in a subclass would
		// therefore run during construction.
		this.setRow(row);
		this.columnName = columnName;
	}

	/**
	 * Instantiates a new KupCardUpdateCellEvent event.
	 *
	 * @param component the component
	 */
	public KupCardUpdateCellEvent(UIComponent component) {
		// Leaves every field null until the setters are called.
		super(component);
	}

	/**
	 * Gets the event name.
	 *
	 * @return the event name
	 */
	public static String getEventName() {
		// This name uses the dataTable prefix rather than a card prefix. Listeners keyed on the
		// string must match it exactly.
		return "kup_dataTableUpdateCell";
	}

	/**
	 * Returns a new map on each call, holding only "eventName". None of the cell fields are
	 * included, so readers must use the getters.
	 */
	public Map<String, String> getEventParametersMap() {
		return new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("eventName", getEventName());
			}
		};
	}

	/**
	 * Always false, so JSF never delivers this event to any FacesListener.
	 */
	@Override
	public boolean isAppropriateListener(FacesListener listener) {
		return false;
	}

	@Override
	public void processListener(FacesListener listener) {
		// Throws because isAppropriateListener never lets a listener through.
		throw new UnsupportedOperationException();
	}

	/**
	 * Gets the key.
	 *
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Sets the key.
	 *
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Gets the eventType.
	 *
	 * @return the eventType
	 */
	public String getEventType() {
		return eventType;
	}

	/**
	 * Sets the eventType.
	 *
	 * @param eventType the eventType to set
	 */
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * Gets the cellValue.
	 *
	 * @return the cellValue
	 */
	public String getCellValue() {
		return cellValue;
	}

	/**
	 * Sets the cellValue.
	 *
	 * @param cellValue the cellValue to set
	 */
	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}

	/**
	 * Gets the attributeName
	 *
	 * @return the attributeName
	 */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * Sets the attributeName.
	 *
	 * @param attributeName the attributeName to set
	 */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * Gets the objType
	 *
	 * @return the objType
	 */
	public String getObjType() {
		return objType;
	}

	/**
	 * Sets the objType.
	 *
	 * @param objType the objType to set
	 */
	public void setObjType(String objType) {
		this.objType = objType;
	}

	/**
	 * Gets the objParam
	 *
	 * @return the objParam
	 */
	public String getObjParam() {
		return objParam;
	}

	/**
	 * Sets the objParam.
	 *
	 * @param objParam the objParam to set
	 */
	public void setObjParam(String objParam) {
		this.objParam = objParam;
	}

	/**
	 * Gets the objCode
	 *
	 * @return the objCode
	 */
	public String getObjCode() {
		return objCode;
	}

	/**
	 * Sets the objCode.
	 *
	 * @param objCode the objCode to set
	 */
	public void setObjCode(String objCode) {
		this.objCode = objCode;
	}

	/**
	 * Gets the rowId
	 *
	 * @return the rowId
	 */
	public String getRowId() {
		return rowId;
	}

	/**
	 * Sets the rowId.
	 *
	 * @param rowId the rowId to set
	 */
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	/**
	 * Gets the eventSource
	 *
	 * @return the eventSource
	 */
	public String getEventSource() {
		return eventSource;
	}

	/**
	 * Sets the eventSource.
	 *
	 * @param eventSource the eventSource to set
	 */
	public void setEventSource(String eventSource) {
		this.eventSource = eventSource;
	}

	/**
	 * Gets the columnName
	 *
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * Sets the columnName.
	 *
	 * @param columnName the columnName to set
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * Gets the row
	 *
	 * @return the row
	 */
	public String getRow() {
		return row;
	}

	/**
	 * Sets the row.
	 *
	 * @param row the row to set
	 */
	public void setRow(String row) {
		this.row = row;
	}
}
