package com.telbetix.gui;

/**
 * Asks to redirect the page after a payment request.
 */
public class Redirect {
}
