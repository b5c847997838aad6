package com.telbetix.filter;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Locale;

/**
 * The filter typed in a column of a table: an object matches when its code or its text contains
 * the filter, ignoring case in the language of the user.
 */
public class TelbetixObjectFilter {

	private final String filter;

	public TelbetixObjectFilter(String filter) {
		this.filter = filter;
	}

	public boolean match(TelbetixObject so, Locale locale) {
		// The filter is trimmed and lowercased on every call, so a blank filter matches any object
		// whose code or text is not null.
		String f = filter.trim().toLowerCase(locale);
		return contains(so.getCodice(), f, locale) || contains(so.getTesto(), f, locale);
	}

	private static boolean contains(String value, String f, Locale locale) {
		return null != value && value.toLowerCase(locale).contains(f);
	}
}
