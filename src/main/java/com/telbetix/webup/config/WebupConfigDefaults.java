package com.telbetix.webup.config;

/**
 * Default values for WebUP configuration options
 */
public class WebupConfigDefaults {

    /**
     * Default response headers that only let the page be framed by its own origin, in two ways.
     * Entries are separated by newlines in "Name: value" form.
     */
    public static final String HTTP_HEADERS_DEFAULT = "Content-Security-Policy: frame-ancestors 'self'\n" + //
        "X-Frame-Options: SAMEORIGIN";

}
