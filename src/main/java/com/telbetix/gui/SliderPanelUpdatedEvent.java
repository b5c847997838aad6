package com.telbetix.gui;

/**
 * Asks to render again the slider panel of the page.
 */
public class SliderPanelUpdatedEvent {
}
