package com.telbetix.gui;

/**
 * Fired when the slider panel of the page is closed.
 */
public class SliderPanelClosedEvent {
}
