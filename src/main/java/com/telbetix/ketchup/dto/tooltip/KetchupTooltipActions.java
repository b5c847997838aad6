package com.telbetix.ketchup.dto.tooltip;

import java.util.LinkedList;

/**
 * This class permit to have the collection of all actions to create for kup-tooltip
 */
public class KetchupTooltipActions {
	
	/**
	 * This property has all action for tooltip
	 */
	private LinkedList<KetchupTooltipAction> command;
	
	/**
	 * This method get the list of action
	 * @return The list with all action to execute
	 */
	public LinkedList<KetchupTooltipAction> getCommand() {
		return command;
	}

	/**
	 * This method set the new list of action
	 * @param command This is the new list for action
	 */
	public void setCommand(LinkedList<KetchupTooltipAction> command) {
		this.command = command;
	}
	
	/**
	 * This method add only one action to list, but only if the action is valid for insertion.
	 * The list is created on first insertion
	 * @param action This is a object to insert in list
	 */
	public void addAction(KetchupTooltipAction action) {
		// A null action throws here, since it is dereferenced before any check; actions failing
		// the validity check are dropped silently.
		if (action.isValidForInsertInActionsList())
		{
			// The list stays null until the first valid action, so getCommand can return null on a
			// fresh instance.
			if (command == null) {
				command = new LinkedList<KetchupTooltipAction>();
			}
			command.add(action);
		}
	}
}
