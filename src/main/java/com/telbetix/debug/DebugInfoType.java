package com.telbetix.debug;

/**
 * The format of the debug data of a component, as the backend returned them.
 */
public enum DebugInfoType {
	/**
	 * Adding a constant widens the formats every user of this enum must handle.
	 */
	XML, JSON
}
