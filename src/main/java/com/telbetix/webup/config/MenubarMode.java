/*
 * Names two menubar modes, DEFAULT and DASHBOARD, with no behaviour of their own.
 */
package com.telbetix.webup.config;

public enum MenubarMode {
	
	DEFAULT,
	DASHBOARD;

}
