package it.zenviro.comp;

/**
 * A component with date fields that can be switched between a fixed date and a dynamic one
 * (a date expression resolved when the value is used).
 */
public interface DynamicDateInterface {

	/**
	 * True when the named field currently holds a dynamic date.
	 */
	public boolean isDynDateField(String fieldName);

	/**
	 * Switches the field from fixed to dynamic date or back.
	 */
	public void switchDynDateField(String fieldName);

	/**
	 * Sets the mode directly instead of toggling it.
	 */
	public void switchDynDateField(String fieldName, boolean dynamic);
}
