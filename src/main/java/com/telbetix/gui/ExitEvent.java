package com.telbetix.gui;

/**
 * Asks to log out of the session.
 */
public class ExitEvent {
}
