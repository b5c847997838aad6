package com.telbetix.gui;

/**
 * Asks to open the slider panel of the page.
 */
public class SliderPanelOpenedEvent {
}
