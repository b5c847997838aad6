package com.telbetix.gui;

/**
 * Asks to render again the dialog of the page.
 */
public class DialogUpdatedEvent {
}
