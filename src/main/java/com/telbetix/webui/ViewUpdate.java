/*
 * CDI qualifier that separates the view-refresh event on ExecutionContext from the data-refresh
 * one, which shares its payload type.
 */
package com.telbetix.webui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
public @interface ViewUpdate {
	// empty
}
