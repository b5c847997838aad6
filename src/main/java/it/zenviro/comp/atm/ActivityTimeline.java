package it.zenviro.comp.atm;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.setup.SetupFieldType;

/**
 * Activity timeline component: the events of a tree shown on a vertical time line.
 */
public class ActivityTimeline extends TelbetixTreeNodeDataComponent {

	private static final long serialVersionUID = 1L;

	public ActivityTimeline() {
		super();
	}

	public ActivityTimeline(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.ATM;
	}

	/**
	 * @return true when the first event is selected on load ("SelFirst" is "Yes")
	 */
	public boolean isSelFirst() {
		// Only "Yes", case ignored, turns this on. Any other value, or none, gives false.
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.ATM_SEL_FIRST));
	}

	/**
	 * @return true when an event is selected on load by its number ("SelectRow")
	 */
	public boolean isSelectRow() {
		return existsAndNotEmptyAttr(SetupFieldType.ATM_SELECT_ROW);
	}

	/**
	 * @return the number (from 1) of the event selected on load
	 */
	public int getSelectRowAsInteger() {
		// The value is trimmed, but one that is not an integer throws NumberFormatException, so
		// call isSelectRow first.
		return Integer.parseInt(getResolvedAttrValue(SetupFieldType.ATM_SELECT_ROW).trim());
	}
}
