package com.telbetix.webui.css;

import java.util.Map.Entry;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Turns one style attribute of the backend (name and value) into a CSS property: test tells whether
 * it handles the attribute, apply gives the CSS property and its value.
 */
public interface StyleProcessor extends Predicate<Entry<String, String>>, Function<Entry<String, String>, Optional<Entry<String, String>>> {
}
