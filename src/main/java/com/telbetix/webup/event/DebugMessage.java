package com.telbetix.webup.event;

/**
 * A debug message of the dynamisms; it is a {@link com.telbetix.event.DebugMessage}, so the
 * observers of those show it too.
 */
public class DebugMessage extends com.telbetix.event.DebugMessage {
}
