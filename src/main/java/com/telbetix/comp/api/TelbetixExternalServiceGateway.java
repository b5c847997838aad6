package com.telbetix.comp.api;

import com.telbetix.telbetix.connector.fun.FUN;

/**
 * The way to the services reached at a URL (the INTERNAL_EXTERNAL_SERVICE services of
 * internalServices.json and those of externalServices.properties). Such a service speaks like the
 * provider: {@code GET <url>/fun?fun=<FUN>} answers the FUN in XML, and
 * {@code GET <url>/functions?service=<name>} lists its functions as a table.
 */
public interface TelbetixExternalServiceGateway {

	/**
	 * The list of the functions at the given URL.
	 */
	<T> T getFunctions(String url, Class<T> type);

	/**
	 * The answer of the service at the given URL to the FUN.
	 */
	<T> T get(String serviceUrl, FUN fun, Class<T> type);
}
